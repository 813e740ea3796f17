/*
 * Maps Credential objects to and from the `Credential` table through DBFlow's ModelAdapter hooks.
 * Writes take one of two paths that bind the same five columns in the same order.
 * bindToInsertValues fills ContentValues, and bindToInsertStatement fills the positional ? slots
 * of the INSERT text. Reads go through loadFromCursor, which fills an instance made by
 * newInstance. The partial column is the only non-text field and passes through the Boolean type
 * converter in both directions, while row identity rests on institutionId alone, matching the
 * primary key.
 */
package com.sellavel.android.pdv.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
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
public final class Credential_Adapter extends ModelAdapter<Credential> {

  /**
   * The holder argument is accepted but not passed on; only the database definition reaches the
   * base adapter.
   */
  public Credential_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Credential> getModelClass() {
    return Credential.class;
  }

  @Override
  public final String getTableName() {
    return "`Credential`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Credential_Table.getAllColumnProperties();
  }

  /**
   * Each column is put under its cursor key, and a null getter result stores an explicit SQL NULL
   * rather than leaving the key out.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Credential model) {
    if (model.getInstitutionId() != null) {
      values.put(Credential_Table.institutionId.getCursorKey(), model.getInstitutionId());
    } else {
      values.putNull(Credential_Table.institutionId.getCursorKey());
    }

    if (model.getUserId() != null) {
      values.put(Credential_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(Credential_Table.userId.getCursorKey());
    }

    if (model.getInstitutionDescription() != null) {
      values.put(Credential_Table.institutionDescription.getCursorKey(), model.getInstitutionDescription());
    } else {
      values.putNull(Credential_Table.institutionDescription.getCursorKey());
    }

    // partial is turned into its database Integer by the registered Boolean converter; a null
    // Boolean skips conversion and is stored as NULL.
    Integer refpartial = null;
    if (model.isPartial() != null) {
      refpartial = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isPartial());
    }
    if (refpartial != null) {
      values.put(Credential_Table.partial.getCursorKey(), refpartial);
    } else {
      values.putNull(Credential_Table.partial.getCursorKey());
    }

    if (model.getJsonData() != null) {
      values.put(Credential_Table.jsonData.getCursorKey(), model.getJsonData());
    } else {
      values.putNull(Credential_Table.jsonData.getCursorKey());
    }

  }

  /**
   * Updates and inserts share the same column set, so both ContentValues paths produce identical
   * maps.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Credential model) {
    bindToInsertValues(values, model);
  }

  /**
   * Binds the five columns at positions start+1 through start+5, in the column order of the INSERT
   * text. For example, start 0 puts partial at 4, while start 3 would put partial at 7 and
   * jsonData at 8.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Credential model, int start) {
    if (model.getInstitutionId() != null) {
      statement.bindString(1 + start, model.getInstitutionId());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getUserId() != null) {
      statement.bindString(2 + start, model.getUserId());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getInstitutionDescription() != null) {
      statement.bindString(3 + start, model.getInstitutionDescription());
    } else {
      statement.bindNull(3 + start);
    }

    Integer refpartial = null;
    if (model.isPartial() != null) {
      refpartial = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isPartial());
    }
    if (refpartial != null) {
      statement.bindLong(4 + start, refpartial);
    } else {
      statement.bindNull(4 + start);
    }

    if (model.getJsonData() != null) {
      statement.bindString(5 + start, model.getJsonData());
    } else {
      statement.bindNull(5 + start);
    }

  }

  /**
   * Uses offset 0 so the positions line up with the five placeholders of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Credential model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Credential`(`institutionId`,`userId`,`institutionDescription`,`partial`,`jsonData`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Credential`(`institutionId`,`userId`,`institutionDescription`,`partial`,`jsonData`) VALUES (?,?,?,?,?)";
  }

  /**
   * A row that repeats an existing institutionId and userId pair replaces the old row through the
   * UNIQUE ON CONFLICT REPLACE clause.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Credential`(`institutionId` TEXT,`userId` TEXT,`institutionDescription` TEXT,`partial` INTEGER,`jsonData` TEXT, UNIQUE(`institutionId`,`userId`) ON CONFLICT REPLACE, PRIMARY KEY(`institutionId`));";
  }

  /**
   * Columns are looked up by name, so a cursor whose projection lacks a column gets index -1 and
   * leaves that field null instead of failing; a stored NULL also yields null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Credential model) {
    int index_institutionId = cursor.getColumnIndex("institutionId");
    if (index_institutionId != -1 && !cursor.isNull(index_institutionId)) {
      model.setInstitutionId(cursor.getString(index_institutionId));
    } else {
      model.setInstitutionId(null);
    }

    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }

    int index_institutionDescription = cursor.getColumnIndex("institutionDescription");
    if (index_institutionDescription != -1 && !cursor.isNull(index_institutionDescription)) {
      model.setInstitutionDescription(cursor.getString(index_institutionDescription));
    } else {
      model.setInstitutionDescription(null);
    }

    int index_partial = cursor.getColumnIndex("partial");
    if (index_partial != -1 && !cursor.isNull(index_partial)) {
      // Reads the stored integer and turns it back into a Boolean through the same converter used
      // when binding.
      model.setPartial((Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_partial)));
    } else {
      model.setPartial(null);
    }

    int index_jsonData = cursor.getColumnIndex("jsonData");
    if (index_jsonData != -1 && !cursor.isNull(index_jsonData)) {
      model.setJsonData(cursor.getString(index_jsonData));
    } else {
      model.setJsonData(null);
    }

  }

  /**
   * Counts the rows that match the primary key clause; any count above zero means a row with this
   * institutionId is present.
   */
  @Override
  public final boolean exists(Credential model, DatabaseWrapper wrapper) {
    return new Select(new IProperty[]{Method.count()}).from(Credential.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * Matches on institutionId only, the table's primary key; userId plays no part in identifying
   * the row.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Credential model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Credential_Table.institutionId.eq(model.getInstitutionId()));
    return clause;
  }

  @Override
  public final Credential newInstance() {
    return new Credential();
  }

  /**
   * Delegates to Credential_Table, which throws IllegalArgumentException for an unknown column
   * name.
   */
  public final BaseProperty getProperty(String columnName) {
    return Credential_Table.getProperty(columnName);
  }

}
