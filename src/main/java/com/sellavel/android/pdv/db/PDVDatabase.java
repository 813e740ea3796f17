/*
 * Holds the name and schema version number constants of the PDV database.
 */
package com.sellavel.android.pdv.db;

public class PDVDatabase {
    public static final String NAME = "PDV";
    public static final int VERSION = 12;
}
