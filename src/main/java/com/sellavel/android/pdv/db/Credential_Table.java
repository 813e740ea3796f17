/*
 * Declares one typed Property per column of the Credential table and resolves column names back to
 * those properties. getAllColumnProperties lists them in the same order the adapter binds and
 * reads them. PROPERTY_CONVERTER routes its name lookups through getProperty.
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
public final class Credential_Table {

  /**
   * We use this to resolve column names in case you used aliasing.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    // An unknown name propagates the IllegalArgumentException thrown by getProperty.
    @Override
    public IProperty fromName(String columnName) {
      return Credential_Table.getProperty(columnName);
    }
  };

  public static final Property<String> institutionId = new Property<String>(Credential.class, "institutionId");

  public static final Property<String> userId = new Property<String>(Credential.class, "userId");

  public static final Property<String> institutionDescription = new Property<String>(Credential.class, "institutionDescription");

  public static final Property<Boolean> partial = new Property<Boolean>(Credential.class, "partial");

  public static final Property<String> jsonData = new Property<String>(Credential.class, "jsonData");

  /**
   * Builds a new array on each call, so callers may change it without touching the shared
   * properties.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{institutionId,userId,institutionDescription,partial,jsonData};
  }

  /**
   * quoteIfNeeded adds backticks when they are missing, so both userId and `userId` reach the
   * `userId` case. Names outside the five columns fall to default and throw.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`institutionId`":{
        return institutionId;
      }
      case "`userId`":{
        return userId;
      }
      case "`institutionDescription`":{
        return institutionDescription;
      }
      case "`partial`":{
        return partial;
      }
      case "`jsonData`":{
        return jsonData;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
