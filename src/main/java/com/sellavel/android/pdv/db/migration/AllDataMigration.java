/*
 * Keeps one shared, sorted set of data migrations and runs them for a user in ascending order
 * value. Callers register migrations through addUserDataMigration before calling migrate.
 */
package com.sellavel.android.pdv.db.migration;

import android.util.Log;

import java.util.SortedSet;
import java.util.TreeSet;

public class AllDataMigration implements DataMigration {

    private static final String TAG = AllDataMigration.class.getName();

    /**
     * Built eagerly when the class loads; getInstance always returns this same instance.
     */
    private static AllDataMigration myInstance = new AllDataMigration();

    public static AllDataMigration getInstance() {
        return myInstance;
    }

    private AllDataMigration() {
    }

    private SortedSet<DataMigration> dataMigrations = new TreeSet<DataMigration>();

    @Override
    public void migrate(String userId) {
        // One try wraps the whole loop, so the first exception skips every later migration for
        // this user and is only logged.
        try {
            for (DataMigration dataMigration : dataMigrations) {
                dataMigration.migrate(userId);
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to do migration because of " + e.getMessage());
        }
    }

    @Override
    public int order() {
        // Order 0 sorts this composite before a migration with order 1, such as the fingerprint
        // one.
        return 0;
    }

    @Override
    public int compareTo(DataMigration o) {
        // Compares by order value only, ascending.
        return Integer.valueOf(order()).compareTo(o.order());
    }

    public void addUserDataMigration(DataMigration dataMigrations) {
        // The set tells migrations apart by order alone: a newer one of that order replaces the old.
        this.dataMigrations.remove(dataMigrations);
        this.dataMigrations.add(dataMigrations);
    }
}
