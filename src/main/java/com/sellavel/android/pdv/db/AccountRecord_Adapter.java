/*
 * Maps AccountRecord objects to and from rows of the AccountRecord table for the DBFlow ORM. Write
 * paths bind the five data columns in one fixed order (userId, institutionId, accountHash,
 * recordTimestamp, info), either into ContentValues or into numbered statement placeholders, and
 * put id in front when the full row is written. loadFromCursor reads the same columns back by
 * name, while exists and getPrimaryConditionClause identify a row by id alone. Column keys come
 * from AccountRecord_Table, so both classes must agree on the column names.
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

public final class AccountRecord_Adapter extends ModelAdapter<AccountRecord> {
  public AccountRecord_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AccountRecord> getModelClass() {
    return AccountRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`AccountRecord`";
  }

  @Override
  public final void updateAutoIncrement(AccountRecord model, Number id) {
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(AccountRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return AccountRecord_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AccountRecord model) {
    if (model.getUserId() != null) {
      values.put(AccountRecord_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(AccountRecord_Table.userId.getCursorKey());
    }
    if (model.getInstitutionId() != null) {
      values.put(AccountRecord_Table.institutionId.getCursorKey(), model.getInstitutionId());
    } else {
      values.putNull(AccountRecord_Table.institutionId.getCursorKey());
    }
    if (model.getAccountHash() != null) {
      values.put(AccountRecord_Table.accountHash.getCursorKey(), model.getAccountHash());
    } else {
      values.putNull(AccountRecord_Table.accountHash.getCursorKey());
    }
    // The timestamp is put without a null check, so this column always receives a number.
    values.put(AccountRecord_Table.recordTimestamp.getCursorKey(), model.getRecordTimestamp());
    if (model.getInfo() != null) {
      values.put(AccountRecord_Table.info.getCursorKey(), model.getInfo());
    } else {
      values.putNull(AccountRecord_Table.info.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, AccountRecord model) {
    values.put(AccountRecord_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AccountRecord model, int start
      ) {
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
    statement.bindLong(4 + start, model.getRecordTimestamp());
    if (model.getInfo() != null) {
      statement.bindString(5 + start, model.getInfo());
    } else {
      statement.bindNull(5 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AccountRecord model) {
    // Position 1 is the id column of the compiled query, which is why the remaining columns are
    // shifted by one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AccountRecord`(`userId`,`institutionId`,`accountHash`,`recordTimestamp`,`info`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AccountRecord`(`id`,`userId`,`institutionId`,`accountHash`,`recordTimestamp`,`info`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * In this schema id is the auto-incremented primary key that exists and
   * getPrimaryConditionClause rely on.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AccountRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` TEXT,`institutionId` TEXT,`accountHash` TEXT,`recordTimestamp` INTEGER,`info` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, AccountRecord model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getLong(index_id));
    } else {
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
    int index_info = cursor.getColumnIndex("info");
    if (index_info != -1 && !cursor.isNull(index_info)) {
      model.setInfo(cursor.getString(index_info));
    } else {
      model.setInfo(null);
    }
  }

  @Override
  public final boolean exists(AccountRecord model, DatabaseWrapper wrapper) {
    return model.getId() > 0 && new Select(Method.count())
        .from(AccountRecord.class).where(getPrimaryConditionClause(model))
        .count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(AccountRecord model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(AccountRecord_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final AccountRecord newInstance() {
    return new AccountRecord();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return AccountRecord_Table.getProperty(name);
  }
}
