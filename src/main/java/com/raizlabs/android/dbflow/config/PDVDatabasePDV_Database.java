/*
 * Binds five model tables to one DBFlow database definition, gives each a table name and an
 * adapter, and schedules one migration. The constructor needs the shared holder so that each table
 * class maps back to this definition. The overrides report fixed settings and take the version and
 * name from PDVDatabase.
 */
package com.raizlabs.android.dbflow.config;

import com.sellavel.android.pdv.api.security.user.RecordKey;
import com.sellavel.android.pdv.api.security.user.RecordKey_Adapter;
import com.sellavel.android.pdv.db.AccountRecord;
import com.sellavel.android.pdv.db.AccountRecord_Adapter;
import com.sellavel.android.pdv.db.Credential;
import com.sellavel.android.pdv.db.Credential_Adapter;
import com.sellavel.android.pdv.db.Metadata;
import com.sellavel.android.pdv.db.Metadata_Adapter;
import com.sellavel.android.pdv.db.PDVDatabase;
import com.sellavel.android.pdv.db.TransactionRecord;
import com.sellavel.android.pdv.db.TransactionRecord_Adapter;
import com.sellavel.android.pdv.db.migration.AddPartialToCredentialMigration;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public final class PDVDatabasePDV_Database extends DatabaseDefinition {
  public PDVDatabasePDV_Database(DatabaseHolder holder) {
    // Each table class is mapped to this definition in the shared holder, so a lookup by model
    // class finds this database.
    holder.putDatabaseForTable(TransactionRecord.class, this);
    holder.putDatabaseForTable(Credential.class, this);
    holder.putDatabaseForTable(AccountRecord.class, this);
    holder.putDatabaseForTable(Metadata.class, this);
    holder.putDatabaseForTable(RecordKey.class, this);
    List<Migration> pDVMigration0List_0 = new ArrayList<>();
    // Migrations are keyed by database version. The list is put into the map before it is filled,
    // and since the map holds the same list object, the add below is still seen under key 12.
    migrationMap.put(12, pDVMigration0List_0);
    pDVMigration0List_0.add(new AddPartialToCredentialMigration());

    // Each table is registered three ways: in the model list, by its table name string, and with
    // an adapter built from the holder and this definition.
    models.add(TransactionRecord.class);
    modelTableNames.put("TransactionRecord", TransactionRecord.class);
    modelAdapters.put(TransactionRecord.class, new TransactionRecord_Adapter(holder, this));

    models.add(Credential.class);
    modelTableNames.put("Credential", Credential.class);
    modelAdapters.put(Credential.class, new Credential_Adapter(holder, this));

    models.add(AccountRecord.class);
    modelTableNames.put("AccountRecord", AccountRecord.class);
    modelAdapters.put(AccountRecord.class, new AccountRecord_Adapter(holder, this));

    models.add(Metadata.class);
    modelTableNames.put("Metadata", Metadata.class);
    modelAdapters.put(Metadata.class, new Metadata_Adapter(holder, this));

    models.add(RecordKey.class);
    modelTableNames.put("RecordKey", RecordKey.class);
    modelAdapters.put(RecordKey.class, new RecordKey_Adapter(holder, this));
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return PDVDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // These four flags are constants: no foreign keys, not in memory, no backup and no consistency
    // checks.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Changing the version constant on PDVDatabase changes the version that the migration keys are
    // compared against.
    return PDVDatabase.VERSION;
  }

  @Override
  public final String getDatabaseName() {
    return PDVDatabase.NAME;
  }
}
