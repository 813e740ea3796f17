/*
 * Maps RecordKey objects to the `RecordKey` SQLite table for DBFlow: it supplies the table DDL,
 * the insert SQL, how each field binds to a statement or ContentValues, and how a cursor row fills
 * a model. The insert form leaves out id so SQLite assigns it. The full form binds id first, then
 * reuses the insert binder shifted by one position. The column order userKeyId,
 * recordKeyTimestamp, recordKeyMaterial must match across the SQL strings, the binders and
 * RecordKey_Table.
 */
package com.sellavel.android.pdv.api.security.user;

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

public final class RecordKey_Adapter extends ModelAdapter<RecordKey> {
  public RecordKey_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RecordKey> getModelClass() {
    return RecordKey.class;
  }

  @Override
  public final String getTableName() {
    return "`RecordKey`";
  }

  /**
   * Called after an insert with the new row id, which is how saveKey returns a nonzero id.
   */
  @Override
  public final void updateAutoIncrement(RecordKey model, Number id) {
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(RecordKey model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return RecordKey_Table.getAllColumnProperties();
  }

  /**
   * Leaves out id so the autoincrement column is assigned. Null strings are written as SQL NULL
   * rather than skipped, so every column key is present.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, RecordKey model) {
    if (model.getUserKeyId() != null) {
      values.put(RecordKey_Table.userKeyId.getCursorKey(), model.getUserKeyId());
    } else {
      values.putNull(RecordKey_Table.userKeyId.getCursorKey());
    }

    values.put(RecordKey_Table.recordKeyTimestamp.getCursorKey(), model.getRecordKeyTimestamp());
    if (model.getRecordKeyMaterial() != null) {
      values.put(RecordKey_Table.recordKeyMaterial.getCursorKey(), model.getRecordKeyMaterial());
    } else {
      values.putNull(RecordKey_Table.recordKeyMaterial.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, RecordKey model) {
    // Puts id first, then the same columns as an insert.
    values.put(RecordKey_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RecordKey model, int start) {
    if (model.getUserKeyId() != null) {
      statement.bindString(1 + start, model.getUserKeyId());
    } else {
      statement.bindNull(1 + start);
    }

    statement.bindLong(2 + start, model.getRecordKeyTimestamp());
    if (model.getRecordKeyMaterial() != null) {
      statement.bindString(3 + start, model.getRecordKeyMaterial());
    } else {
      statement.bindNull(3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RecordKey model) {
    // Id takes position 1 and the insert binder runs with start 1, so userKeyId, timestamp and
    // material land at 2, 3 and 4, matching the four placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `RecordKey`(`userKeyId`,`recordKeyTimestamp`,`recordKeyMaterial`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RecordKey`(`id`,`userKeyId`,`recordKeyTimestamp`,`recordKeyMaterial`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The timestamp column is INTEGER holding milliseconds. Material is TEXT because it stores the
    // encoded string, not raw bytes.
    return "CREATE TABLE IF NOT EXISTS `RecordKey`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userKeyId` TEXT,`recordKeyTimestamp` INTEGER,`recordKeyMaterial` TEXT);";
  }

  /**
   * Each column is looked up by name, so a missing column (index -1) or SQL NULL falls back to 0
   * for the longs and null for the strings instead of throwing. For example, a projection with
   * only id leaves userKeyId null and the timestamp 0.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, RecordKey model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
      model.setId(0);
    }
    int index_userKeyId = cursor.getColumnIndex("userKeyId");
    if (index_userKeyId != -1 && !cursor.isNull(index_userKeyId)) {
      model.setUserKeyId(cursor.getString(index_userKeyId));
    } else {
      model.setUserKeyId(null);
    }
    int index_recordKeyTimestamp = cursor.getColumnIndex("recordKeyTimestamp");
    if (index_recordKeyTimestamp != -1 && !cursor.isNull(index_recordKeyTimestamp)) {
      model.setRecordKeyTimestamp(cursor.getLong(index_recordKeyTimestamp));
    } else {
      model.setRecordKeyTimestamp(0);
    }
    int index_recordKeyMaterial = cursor.getColumnIndex("recordKeyMaterial");
    if (index_recordKeyMaterial != -1 && !cursor.isNull(index_recordKeyMaterial)) {
      model.setRecordKeyMaterial(cursor.getString(index_recordKeyMaterial));
    } else {
      model.setRecordKeyMaterial(null);
    }
  }

  @Override
  public final boolean exists(RecordKey model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never inserted, so the count query is skipped and
    // false is returned. Otherwise a row with this id must exist.
    return model.getId() > 0
    && new Select(Method.count()).from(RecordKey.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(RecordKey model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is id alone.
    clause.and(RecordKey_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final RecordKey newInstance() {
    return new RecordKey();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return RecordKey_Table.getProperty(name);
  }
}
