/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class BaseProperty implements IProperty {
    private final String columnName;

    public BaseProperty(Class<?> table, String columnName) {
        // The table argument is dropped here, unlike DBFlow, whose property keeps it.
        this.columnName = columnName;
    }

    /**
     * The plain column name, as ContentValues and cursors know it.
     */
    @Override
    public String getCursorKey() {
        return columnName;
    }

    /**
     * The quoted column name, as it stands in SQL.
     */
    @Override
    public String toString() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }
}
