/*
 * Stores, reads and deletes Credential rows, turning a list of PromptEntry objects into a JSON
 * payload and back. Saving serializes the entries with a shared ObjectMapper and, when a
 * UserDataCrypto is given, encrypts the text before the row is written. Reading finds rows by user
 * id, and optionally institution id, then decrypts each payload in place with the crypto object
 * passed in. A null crypto stores and returns the JSON text unchanged.
 */
package com.sellavel.android.pdv.db;

import com.sellavel.android.pdv.api.model.PromptEntry;
import com.sellavel.android.pdv.api.security.user.UserDataCrypto;
import com.sellavel.android.pdv.db.validation.annotation.SqlValidator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class CredentialHelper {
	private static final String TAG = CredentialHelper.class.getName();
	/**
	 * Shared by both save paths to turn the entries into JSON.
	 */
	private static ObjectMapper om = new ObjectMapper();

	/**
	 * If serialization or encryption throws, the exception is printed and the method returns
	 * normally without writing a row.
	 */
	public static void save(UserDataCrypto crypto, String userId, final String instId, final String instDescription, List<PromptEntry> entries) {
		try {
            final Credential credential = new Credential();
            String jsonDataString = om.writeValueAsString(entries);
            credential.setJsonData(crypto != null ? crypto.encryptEncoded(jsonDataString) : jsonDataString);
            credential.setUserId(userId);
            credential.setInstitutionId(instId);
            credential.setInstitutionDescription(instDescription);
            credential.save();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

    /**
     * With a crypto object, only the JSON step runs here; the row is built and saved inside the
     * callback using the encrypted text, whenever the callback runs. Without a crypto object it
     * falls back to save, which writes synchronously.
     */
    public static void saveAsync(final UserDataCrypto crypto, final String userId, final String instId, final String instDescription, List<PromptEntry> entries) {
        try {
            if (crypto != null) {
                String jsonDataString = om.writeValueAsString(entries);
                crypto.encryptEncodedAsync(jsonDataString, new UserDataCrypto.Callback() {
                    @Override
                    public void result(String s) {
                        final Credential credential = new Credential();
                        credential.setJsonData(s);
                        credential.setUserId(userId);
                        credential.setInstitutionId(instId);
                        credential.setInstitutionDescription(instDescription);
                        credential.save();
                    }
                });
            } else {
                save(crypto, userId, instId, instDescription, entries);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public static void getAll() {
        new Select().from(Credential.class).queryList();
    }

	@SqlValidator
	public static Credential getBy(UserDataCrypto crypto, String userId, String instId) {
		return queryCredentialBy(crypto, userId, instId);
	}

	@SqlValidator
	public static List<Credential> getAllCredentialsByUserId(UserDataCrypto crypto, String userId) {
		return queryCredentialsByUserId(crypto, userId);
	}

	@SqlValidator
	public static long delete(String userId, String instId) {
		return deleteCredentials(userId, instId);
	}

	public static long count() {
		return new Select().from(Credential.class).count();
	}

	/**
	 * Replaces the stored payload with its decrypted form on the same object. A null credential,
	 * as from a query that matched no row, is left alone, and after a GeneralSecurityException the
	 * payload keeps its stored value.
	 */
	private static void decrypt(UserDataCrypto crypto, Credential credential) {
		if (credential == null) return;

		try {
			credential.setJsonData(crypto != null ? crypto.decryptEncoded(credential.getJsonData()) : credential.getJsonData());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}

	private static Credential queryCredentialBy(UserDataCrypto crypto, String userId, String instId) {
		// querySingle yields at most one row; when none matches the result is null, and getBy
		// returns that null.
		Credential credential = new Select()
				.from(Credential.class)
				.where(Credential_Table.userId.eq(userId))
				.and(Credential_Table.institutionId.eq(instId))
				.querySingle();

		decrypt(crypto, credential);
		return credential;
	}

	private static List<Credential> queryCredentialsByUserId(UserDataCrypto crypto, String userId) {
		// Decrypted credentials are collected into a new list, which is empty when the user has no
		// rows.
		List<Credential> credentials = new ArrayList<>();
		List<Credential> credentialsFromDb = new Select()
				.from(Credential.class)
				.where(Credential_Table.userId.eq(userId))
				.queryList();
		for (Credential credential : credentialsFromDb) {
			decrypt(crypto, credential);
			credentials.add(credential);
		}
		return credentials;
	}

	// Returns the number of matching rows as counted before they are deleted.
	private static long deleteCredentials(String userId, String instId) {
		// The count and the delete below use identical conditions, so both select the same user
		// and institution rows.
		long count = new Select().from(Credential.class).where(Credential_Table.userId.eq(userId)).and(Credential_Table.institutionId.eq(instId)).count();

		new Delete()
				.from(Credential.class)
				.where(Credential_Table.userId.eq(userId))
				.and(Credential_Table.institutionId.eq(instId))
				.query();
		return count;
	}

}
