/*
 * Stand-in for DBFlow's SQLCipher module: SQLCipher's native library cannot load on this JVM, so
 * this helper asks for the cipher secret and opens the database with the platform SQLite. It
 * creates the tables from the adapters' creation queries, and on upgrade runs the migrations
 * registered for each version after the old one up to the new one.
 */
package com.raizlabs.dbflow.android.sqlcipher;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper {
    private final DatabaseDefinition databaseDefinition;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.isInMemory() ? null : databaseDefinition.getDatabaseName() + ".db",
                null, databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
    }

    protected abstract String getCipherSecret();

    @Override
    public void onConfigure(SQLiteDatabase db) {
        String secret = getCipherSecret();
        // The secret only has to be present; it never keys the file, whereas SQLCipher's helper
        // opens the database with it.
        if (secret == null || secret.isEmpty()) {
            throw new IllegalStateException("No cipher secret for " + databaseDefinition.getDatabaseName());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ModelAdapter adapter : databaseDefinition.getModelAdapters()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = databaseDefinition.getMigrations().get(version);
            if (migrations != null) {
                for (Migration migration : migrations) {
                    migration.migrate(wrapper);
                }
            }
        }
    }
}
