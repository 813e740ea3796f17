/*
 * Maps Metadata key/value pairs to and from the `Metadata` table for DBFlow. Writes bind key then
 * value, either into ContentValues or into positions start+1 and start+2 of the INSERT text. Reads
 * fill an instance made by newInstance from a cursor, looking columns up by name. The key column
 * is both the primary key and the only field used to identify a row.
 */
package com.sellavel.android.pdv.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * This is generated code. Please do not modify
 */
public final class Metadata_Adapter extends ModelAdapter<Metadata> {

  /**
   * The holder argument is accepted but unused; only the definition reaches ModelAdapter.
   */
  public Metadata_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Metadata> getModelClass() {
    return Metadata.class;
  }

  @Override
  public final String getTableName() {
    return "`Metadata`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Metadata_Table.getAllColumnProperties();
  }

  /**
   * A null key or value is written as an explicit SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Metadata model) {
    if (model.getKey() != null) {
      values.put(Metadata_Table.key.getCursorKey(), model.getKey());
    } else {
      values.putNull(Metadata_Table.key.getCursorKey());
    }

    if (model.getValue() != null) {
      values.put(Metadata_Table.value.getCursorKey(), model.getValue());
    } else {
      values.putNull(Metadata_Table.value.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, Metadata model) {
    bindToInsertValues(values, model);
  }

  /**
   * With start 0 the key binds to position 1 and the value to position 2, matching the two
   * placeholders; a nonzero start shifts both by the same amount.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Metadata model, int start) {
    if (model.getKey() != null) {
      statement.bindString(1 + start, model.getKey());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getValue() != null) {
      statement.bindString(2 + start, model.getValue());
    } else {
      statement.bindNull(2 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Metadata model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Metadata`(`key`,`value`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Metadata`(`key`,`value`) VALUES (?,?)";
  }

  /**
   * Inserting a key that is already present replaces the old row because of the UNIQUE ON CONFLICT
   * REPLACE clause, which MetadataHelper.upsert depends on.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Metadata`(`key` TEXT UNIQUE ON CONFLICT REPLACE,`value` TEXT, PRIMARY KEY(`key`));";
  }

  /**
   * A column absent from the cursor's projection gives index -1 and leaves that field null, the
   * same as a stored NULL.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Metadata model) {
    int index_key = cursor.getColumnIndex("key");
    if (index_key != -1 && !cursor.isNull(index_key)) {
      model.setKey(cursor.getString(index_key));
    } else {
      model.setKey(null);
    }

    int index_value = cursor.getColumnIndex("value");
    if (index_value != -1 && !cursor.isNull(index_value)) {
      model.setValue(cursor.getString(index_value));
    } else {
      model.setValue(null);
    }

  }

  /**
   * True when at least one row has the model's key.
   */
  @Override
  public final boolean exists(Metadata model, DatabaseWrapper wrapper) {
    return new Select(new IProperty[]{Method.count()}).from(Metadata.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Metadata model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Metadata_Table.key.eq(model.getKey()));
    return clause;
  }

  @Override
  public final Metadata newInstance() {
    return new Metadata();
  }

  /**
   * An unknown name throws IllegalArgumentException from Metadata_Table.
   */
  public final BaseProperty getProperty(String columnName) {
    return Metadata_Table.getProperty(columnName);
  }

}
