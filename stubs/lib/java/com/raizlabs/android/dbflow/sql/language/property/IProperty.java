/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column, or an expression such as COUNT(*), that a query can name.
 */
public interface IProperty {

    String getCursorKey();
}
