/*
 * Opens the database through SQLCipher. Its encryption passphrase is the key returned by
 * KeyEncryptor.decryptedKey(), fetched each time the helper asks for the secret.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.api.security.util.KeyEncryptor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.dbflow.android.sqlcipher.SQLCipherOpenHelper;

public class SQLCipherHelperImpl extends SQLCipherOpenHelper {

    public SQLCipherHelperImpl(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(databaseDefinition, listener);
    }

    @Override
    protected String getCipherSecret() {
        return KeyEncryptor.decryptedKey();
    }

}
