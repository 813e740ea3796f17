/*
 * Maps TransactionRecord objects to and from rows of the TransactionRecord SQLite table for
 * DBFlow's ModelAdapter. Writes go through ContentValues or through prepared statements, and the
 * placeholder order must match the column lists in the two INSERT queries. Reads copy each cursor
 * column back through the model's setters. The auto-increment id is handled apart from the other
 * nine columns: insert binding leaves it out so SQLite assigns it, and updateAutoIncrement stores
 * the new key in the model. Column keys and properties come from TransactionRecord_Table, which
 * must stay in step with the creation query here.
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

public final class TransactionRecord_Adapter extends ModelAdapter<TransactionRecord> {
  /**
   * Creates an adapter with the specified {@link DatabaseHolder} and {@link DatabaseDefinition}
   *
   * @param holder             The holder class for this model.
   * @param databaseDefinition The database that this model belongs to
   */
  public TransactionRecord_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TransactionRecord> getModelClass() {
    return TransactionRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`TransactionRecord`";
  }

  @Override
  public final void updateAutoIncrement(TransactionRecord model, Number id) {
    // Stores the key the database assigned in the model, narrowing the Number to long, so that
    // later updates, exists() and the primary-key clause address that row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(TransactionRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return TransactionRecord_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TransactionRecord model) {
    // Nullable string columns are written as explicit NULLs instead of being left out, so a reused
    // ContentValues never keeps an earlier value under that key.
    if (model.getUserId() != null) {
      values.put(TransactionRecord_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(TransactionRecord_Table.userId.getCursorKey());
    }

    if (model.getInstitutionId() != null) {
      values.put(TransactionRecord_Table.institutionId.getCursorKey(), model.getInstitutionId());
    } else {
      values.putNull(TransactionRecord_Table.institutionId.getCursorKey());
    }

    if (model.getAccountHash() != null) {
      values.put(TransactionRecord_Table.accountHash.getCursorKey(), model.getAccountHash());
    } else {
      values.putNull(TransactionRecord_Table.accountHash.getCursorKey());
    }

    // The long timestamp columns are put with no null check, unlike the string columns around
    // them.
    values.put(TransactionRecord_Table.recordTimestamp.getCursorKey(), model.getRecordTimestamp());
    values.put(TransactionRecord_Table.sendTimestamp.getCursorKey(), model.getSendTimestamp());
    // reportedTimestamp is stored as text, unlike the other timestamps, and so it is null-checked
    // like the string columns.
    if (model.getReportedTimestamp() != null) {
      values.put(TransactionRecord_Table.reportedTimestamp.getCursorKey(), model.getReportedTimestamp());
    } else {
      values.putNull(TransactionRecord_Table.reportedTimestamp.getCursorKey());
    }

    values.put(TransactionRecord_Table.transactionTimestamp.getCursorKey(), model.getTransactionTimestamp());
    if (model.getTransactionFingerprint() != null) {
      values.put(TransactionRecord_Table.transactionFingerprint.getCursorKey(), model.getTransactionFingerprint());
    } else {
      values.putNull(TransactionRecord_Table.transactionFingerprint.getCursorKey());
    }

    if (model.getInfo() != null) {
      values.put(TransactionRecord_Table.info.getCursorKey(), model.getInfo());
    } else {
      values.putNull(TransactionRecord_Table.info.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, TransactionRecord model) {
    // Unlike bindToInsertValues, this includes id, so the values can target an existing row; id is
    // put first and the nine other columns follow.
    values.put(TransactionRecord_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TransactionRecord model,
      int start) {
    // Placeholder numbers follow the column order of getInsertStatementQuery, and start shifts
    // them when id takes placeholder 1: with start 0 userId binds to ?1, and with start 1 it binds
    // to ?2.
    if (model.getUserId() != null) {
      statement.bindString(1 + start, model.getUserId());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getInstitutionId() != null) {
      statement.bindString(2 + start, model.getInstitutionId());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getAccountHash() != null) {
      statement.bindString(3 + start, model.getAccountHash());
    } else {
      statement.bindNull(3 + start);
    }

    // These three INTEGER columns are bound with bindLong and no null check; a NULL stored in them
    // reads back as 0 in loadFromCursor.
    statement.bindLong(4 + start, model.getRecordTimestamp());
    statement.bindLong(5 + start, model.getSendTimestamp());
    if (model.getReportedTimestamp() != null) {
      statement.bindString(6 + start, model.getReportedTimestamp());
    } else {
      statement.bindNull(6 + start);
    }

    statement.bindLong(7 + start, model.getTransactionTimestamp());
    if (model.getTransactionFingerprint() != null) {
      statement.bindString(8 + start, model.getTransactionFingerprint());
    } else {
      statement.bindNull(8 + start);
    }

    if (model.getInfo() != null) {
      statement.bindString(9 + start, model.getInfo());
    } else {
      statement.bindNull(9 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TransactionRecord model) {
    // id takes placeholder 1, and start 1 moves the other columns to placeholders 2 to 10,
    // matching the ten columns of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so that AUTOINCREMENT assigns it; its nine placeholders line up with
    // bindToInsertStatement called with start 0.
    return "INSERT INTO `TransactionRecord`(`userId`,`institutionId`,`accountHash`,`recordTimestamp`,`sendTimestamp`,`reportedTimestamp`,`transactionTimestamp`,`transactionFingerprint`,`info`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Names id explicitly, so rows are written with a key the caller already has; its ten
    // placeholders are filled by bindToStatement.
    return "INSERT INTO `TransactionRecord`(`id`,`userId`,`institutionId`,`accountHash`,`recordTimestamp`,`sendTimestamp`,`reportedTimestamp`,`transactionTimestamp`,`transactionFingerprint`,`info`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Column types here set the binding calls: INTEGER columns use bindLong and TEXT columns use
    // bindString. reportedTimestamp is TEXT despite its name.
    return "CREATE TABLE IF NOT EXISTS `TransactionRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` TEXT,`institutionId` TEXT,`accountHash` TEXT,`recordTimestamp` INTEGER,`sendTimestamp` INTEGER,`reportedTimestamp` TEXT,`transactionTimestamp` INTEGER,`transactionFingerprint` TEXT,`info` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, TransactionRecord model) {
    // getColumnIndex gives -1 when the query did not select a column. That case and SQL NULL both
    // fall back to 0 for longs and null for strings, so a partial projection still sets every
    // field.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
      // An id of 0 means the model has no stored row; exists() then returns false without
      // querying.
      model.setId(0);
    }

    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }

    int index_institutionId = cursor.getColumnIndex("institutionId");
    if (index_institutionId != -1 && !cursor.isNull(index_institutionId)) {
      model.setInstitutionId(cursor.getString(index_institutionId));
    } else {
      model.setInstitutionId(null);
    }

    int index_accountHash = cursor.getColumnIndex("accountHash");
    if (index_accountHash != -1 && !cursor.isNull(index_accountHash)) {
      model.setAccountHash(cursor.getString(index_accountHash));
    } else {
      model.setAccountHash(null);
    }

    int index_recordTimestamp = cursor.getColumnIndex("recordTimestamp");
    if (index_recordTimestamp != -1 && !cursor.isNull(index_recordTimestamp)) {
      model.setRecordTimestamp(cursor.getLong(index_recordTimestamp));
    } else {
      model.setRecordTimestamp(0);
    }

    int index_sendTimestamp = cursor.getColumnIndex("sendTimestamp");
    if (index_sendTimestamp != -1 && !cursor.isNull(index_sendTimestamp)) {
      model.setSendTimestamp(cursor.getLong(index_sendTimestamp));
    } else {
      model.setSendTimestamp(0);
    }

    int index_reportedTimestamp = cursor.getColumnIndex("reportedTimestamp");
    if (index_reportedTimestamp != -1 && !cursor.isNull(index_reportedTimestamp)) {
      model.setReportedTimestamp(cursor.getString(index_reportedTimestamp));
    } else {
      model.setReportedTimestamp(null);
    }

    int index_transactionTimestamp = cursor.getColumnIndex("transactionTimestamp");
    if (index_transactionTimestamp != -1 && !cursor.isNull(index_transactionTimestamp)) {
      model.setTransactionTimestamp(cursor.getLong(index_transactionTimestamp));
    } else {
      model.setTransactionTimestamp(0);
    }

    int index_transactionFingerprint = cursor.getColumnIndex("transactionFingerprint");
    if (index_transactionFingerprint != -1 && !cursor.isNull(index_transactionFingerprint)) {
      model.setTransactionFingerprint(cursor.getString(index_transactionFingerprint));
    } else {
      model.setTransactionFingerprint(null);
    }

    int index_info = cursor.getColumnIndex("info");
    if (index_info != -1 && !cursor.isNull(index_info)) {
      model.setInfo(cursor.getString(index_info));
    } else {
      model.setInfo(null);
    }
  }

  @Override
  public final boolean exists(TransactionRecord model, DatabaseWrapper wrapper) {
    // Returns false at once for id 0 or below, which skips the COUNT query for unsaved models.
    // Otherwise it counts the rows that match the primary key; for id 5 that is a COUNT with the
    // condition id = 5, true when the count is above 0.
    return model.getId() > 0
     && new Select(Method.count()).from(TransactionRecord.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(TransactionRecord model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The key is the id column alone, and exists() uses this clause as its where condition.
    clause.and(TransactionRecord_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final TransactionRecord newInstance() {
    return new TransactionRecord();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates to the table class, which throws IllegalArgumentException for a name it does not
    // know.
    return TransactionRecord_Table.getProperty(columnName);
  }
}
