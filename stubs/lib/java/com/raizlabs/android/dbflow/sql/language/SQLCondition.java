/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A piece of a WHERE or SET clause: its SQL with a ? for each value, the values in order.
 */
public interface SQLCondition {

    void appendTo(StringBuilder sql, List<Object> args);
}
