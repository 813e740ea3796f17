/*
 * Declares one typed query property for each column of the TransactionRecord table and resolves
 * column names to those properties. The adapter uses these properties for ContentValues keys, for
 * its primary-key condition and for the full column list, so the names here must match the
 * adapter's creation query.
 */
package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class TransactionRecord_Table {
  /**
   * Lets a content provider turn a column name into a property through getProperty; an unknown
   * name throws instead of returning null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  /**
   * INTEGER columns get a LongProperty and TEXT columns a Property<String>, so reportedTimestamp
   * is a string property.
   */
  public static final LongProperty id = new LongProperty(TransactionRecord.class, "id");

  public static final Property<String> userId = new Property<String>(TransactionRecord.class, "userId");

  public static final Property<String> institutionId = new Property<String>(TransactionRecord.class, "institutionId");

  public static final Property<String> accountHash = new Property<String>(TransactionRecord.class, "accountHash");

  public static final LongProperty recordTimestamp = new LongProperty(TransactionRecord.class, "recordTimestamp");

  public static final LongProperty sendTimestamp = new LongProperty(TransactionRecord.class, "sendTimestamp");

  public static final Property<String> reportedTimestamp = new Property<String>(TransactionRecord.class, "reportedTimestamp");

  public static final LongProperty transactionTimestamp = new LongProperty(TransactionRecord.class, "transactionTimestamp");

  public static final Property<String> transactionFingerprint = new Property<String>(TransactionRecord.class, "transactionFingerprint");

  public static final Property<String> info = new Property<String>(TransactionRecord.class, "info");

  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, in the column order of the adapter's ten-column insert
    // query, so a caller that changes it affects no other caller.
    return new IProperty[]{id,userId,institutionId,accountHash,recordTimestamp,sendTimestamp,reportedTimestamp,transactionTimestamp,transactionFingerprint,info};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is wrapped in backticks when it is not already quoted, so both id and `id` reach
    // the `id` case and return the id property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`userId`": {
        return userId;
      }
      case "`institutionId`": {
        return institutionId;
      }
      case "`accountHash`": {
        return accountHash;
      }
      case "`recordTimestamp`": {
        return recordTimestamp;
      }
      case "`sendTimestamp`": {
        return sendTimestamp;
      }
      case "`reportedTimestamp`": {
        return reportedTimestamp;
      }
      case "`transactionTimestamp`": {
        return transactionTimestamp;
      }
      case "`transactionFingerprint`": {
        return transactionFingerprint;
      }
      case "`info`": {
        return info;
      }
      default: {
        // Matching is exact and case-sensitive, so a name like USERID, or a column from another
        // table, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
