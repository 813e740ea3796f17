/*
 * Adds an integer partial column to the Credential table with a default of 0, then sets any row
 * whose partial is still NULL to 0.
 */
package com.sellavel.android.pdv.db.migration;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AddPartialToCredentialMigration extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            String addPartialFieldQuery = "ALTER TABLE Credential ADD COLUMN partial INTEGER DEFAULT 0";
            database.execSQL(addPartialFieldQuery);

            // Runs after the ALTER, which creates the column this UPDATE reads.
            String updateOldRec = "UPDATE Credential set partial = 0 where partial IS NULL";
            database.execSQL(updateOldRec);
        }

}
