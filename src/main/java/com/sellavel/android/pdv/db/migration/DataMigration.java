/*
 * Declares a per-user data migration that sorts by its integer order.
 */
package com.sellavel.android.pdv.db.migration;

/**
 * Migrates data.
 */
public interface DataMigration extends Comparable<DataMigration> {

    void migrate(String userId);

    int order();
}
