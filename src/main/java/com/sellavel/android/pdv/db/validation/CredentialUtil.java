package com.sellavel.android.pdv.db.validation;

import com.sellavel.android.pdv.api.model.PromptEntry;

import java.util.List;

public class CredentialUtil {
    private static final int PLAIN_TEXT = 0;

    /**
     * Returns the UID if it is been set. If the UID is not been set, return null.
     * The UID is taken to be the value of the plain-text prompt with the lowest index.
     * @param institutionPrompts prompts of an institution, may be null
     * @return UID from prompts, else null
     */
    public static String getUid(List<PromptEntry> institutionPrompts) {
        if (institutionPrompts == null) return null;

        String uid = null;
        Integer lowestIndex = null;
        for (PromptEntry institutionPromptEntry : institutionPrompts) {
            // Null entries are skipped instead of failing the lookup.
            if (institutionPromptEntry == null) continue;

            if (institutionPromptEntry.getType() == PLAIN_TEXT) {
                int currentIndex = institutionPromptEntry.getIndex();
                // Strict less-than keeps the first entry in list order when two plain-text prompts
                // share the lowest index.
                if (lowestIndex == null || currentIndex < lowestIndex) {
                    lowestIndex = currentIndex;
                    uid = institutionPromptEntry.getValue();
                }
            }
        }

        return uid;
    }
}
