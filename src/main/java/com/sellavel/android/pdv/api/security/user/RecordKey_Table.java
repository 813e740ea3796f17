/*
 * Declares the typed column properties DBFlow uses to build queries on the RecordKey table, such
 * as the id condition in RecordKeyHelper.getKey. It also resolves a column name back to its
 * property. That lookup backs both the content provider converter and the adapter's getProperty.
 */
package com.sellavel.android.pdv.api.security.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RecordKey_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return RecordKey_Table.getProperty(name);
    }
  };

  public static final LongProperty id = new LongProperty(RecordKey.class, "id");

  public static final Property<String> userKeyId = new Property<String>(RecordKey.class, "userKeyId");

  public static final LongProperty recordKeyTimestamp = new LongProperty(RecordKey.class, "recordKeyTimestamp");

  public static final Property<String> recordKeyMaterial = new Property<String>(RecordKey.class, "recordKeyMaterial");

  /**
   * Order matches the table's columns: id, userKeyId, recordKeyTimestamp, recordKeyMaterial.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,userKeyId,recordKeyTimestamp,recordKeyMaterial};
  }

  public static BaseProperty getProperty(String columnName) {
    // Names are backtick-quoted first, so both id and `id` reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`userKeyId`": {
        return userKeyId;
      }
      case "`recordKeyTimestamp`": {
        return recordKeyTimestamp;
      }
      case "`recordKeyMaterial`": {
        return recordKeyMaterial;
      }
      default: {
        // Any name outside these four columns throws rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
