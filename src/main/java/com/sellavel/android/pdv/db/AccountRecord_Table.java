/*
 * Declares one typed query property per column of the AccountRecord table and looks them up by
 * column name. The adapter takes its ContentValues keys and its full column list from here, and
 * the content-provider converter resolves names through the same lookup. A column that is added or
 * renamed therefore has to change in the fields, in the switch and in the adapter's queries
 * together.
 */
package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class AccountRecord_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() { public IProperty fromName(String name) { return AccountRecord_Table.getProperty(name); }} ;

  public static final LongProperty id = new LongProperty(AccountRecord.class, "id");

  public static final Property<String> userId = new Property<String>(AccountRecord.class, "userId");

  public static final Property<String> institutionId = new Property<String>(AccountRecord.class, "institutionId");

  public static final Property<String> accountHash = new Property<String>(AccountRecord.class, "accountHash");

  public static final LongProperty recordTimestamp = new LongProperty(AccountRecord.class, "recordTimestamp");

  public static final Property<String> info = new Property<String>(AccountRecord.class, "info");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a fresh array on each call, in the same order as the creation query's columns.
    return new IProperty[]{id,userId,institutionId,accountHash,recordTimestamp,info};
  }

  public static BaseProperty getProperty(String name) {
    // The name is backtick-quoted when needed before matching, so "userId" and "`userId`" both
    // return userId; any other name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`" : return id;
      case "`userId`" : return userId;
      case "`institutionId`" : return institutionId;
      case "`accountHash`" : return accountHash;
      case "`recordTimestamp`" : return recordTimestamp;
      case "`info`" : return info;
      default : throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
