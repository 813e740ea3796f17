/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry here serves: only the
 * members the PDV SDK calls, working on Android's SQLite with values bound as parameters.
 */
package com.raizlabs.android.dbflow.structure.database;

/**
 * Handed to an open helper; the PDV SDK gives none of its own.
 */
public interface DatabaseHelperListener {
}
