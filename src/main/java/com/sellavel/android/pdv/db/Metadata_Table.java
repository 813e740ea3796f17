/*
 * Declares the key and value column properties of the Metadata table and maps column names back to
 * them. The lookup works directly through getProperty and also through PROPERTY_CONVERTER.
 */
package com.sellavel.android.pdv.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class Metadata_Table {

  /**
   * We use this to resolve column names in case you used aliasing.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return Metadata_Table.getProperty(columnName);
    }
  };

  public static final Property<String> key = new Property<String>(Metadata.class, "key");

  public static final Property<String> value = new Property<String>(Metadata.class, "value");

  /**
   * Returns a fresh array in key, value order, the same order the adapter binds them.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{key,value};
  }

  /**
   * Names are quoted first, so key and `key` both match; any name other than the two columns
   * throws IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`key`":{
        return key;
      }
      case "`value`":{
        return value;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
