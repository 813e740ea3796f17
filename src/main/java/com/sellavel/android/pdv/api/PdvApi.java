/*
 * Declares the operations a client of the personal data service offers: session setup, login and
 * registration, syncing institutions, accounts and transactions, credentials and prompts,
 * transfers, consent and error reports. Most results arrive through a PdvApiCallback variant.
 * getUserDetail returns directly, updateTransactions also returns a boolean, and updateAccounts
 * may throw. The Config enum supplies the keys of the map passed to config.
 */
package com.sellavel.android.pdv.api;

import android.content.Context;
import android.webkit.WebView;

import com.sellavel.android.pdv.api.callbacks.PdvApiCallback;
import com.sellavel.android.pdv.api.model.ErrorReport;
import com.sellavel.android.pdv.api.model.InstitutionAndAccounts;
import com.sellavel.android.pdv.api.model.PromptEntry;
import com.sellavel.android.pdv.api.model.TransferData;
import com.sellavel.android.pdv.api.model.TransferPrompts;
import com.sellavel.android.pdv.api.model.UserSession;
import com.sellavel.android.pdv.api.model.consent.ConsentServiceResponse;
import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.model.response.GetPromptsData;

import java.util.List;
import java.util.Map;

public interface PdvApi {

    /**
     * Keys for config. The map's value type is the wildcard, so which value type each key expects
     * is left to the implementation.
     */
    public enum Config {
        ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING,
        LIST_OF_ACCEPTED_ISSUERS
    }

    void apiInit(Context context, WebView webView);

    UserSession getUserDetail();

    void setUser(String userId, PdvApiCallback<String> callback);

    void logon(String username, String password, PdvApiCallback<String> pdvApiResultCallback);

    /**
     * Takes settings keyed by Config; the values are untyped.
     */
    void config(Map<Config, ?> config);

    void initialise(PdvApiCallback.PdvApiInitialiseCallback callback);

    void register(String username, String password, String email, PdvApiCallback<String> apiResultCallback);

    void getInstitutions(PdvApiCallback<Providers> callback);

    /**
     * Names the institutions to sync and carries a sync id and an account-number hash.
     */
    boolean updateTransactions(List<String> instIds, String syncId, String accNumHash, PdvApiCallback.PdvApiTransactionsCallback callback);

    /**
     * Same as the overload above, plus prompt entries supplied with the request.
     */
    boolean updateTransactions(List<String> instIds, String syncId, String accNumHash, PdvApiCallback.PdvApiTransactionsCallback callback, List<PromptEntry> prompts);

    void updateAccounts(List<String> instIds, final PdvApiCallback.PdvApiAccountsCallback callback) throws Exception;

    /**
     * Same as the overload above, plus a sync id and prompt entries.
     */
    void updateAccounts(List<String> instIds, final PdvApiCallback.PdvApiAccountsCallback callback, String syncId, List<PromptEntry> prompts) throws Exception;

    /**
     * Set the passcode used for verification.
     *
     * @param verifyKey   the key
     * @param verifyValue the value
     */
    void setVerify(String verifyKey, String verifyValue);

    /**
     * Restores accounts using a key passed in by the caller.
     */
    void restoreAccounts(final String saltShakerKey, final PdvApiCallback.PdvApiAccountsCallback callback);

    /**
     * Restores transactions for the given institution and account-hash pairs from a start date,
     * using the same kind of key as restoreAccounts.
     */
    void restoreTransactions(List<InstitutionAndAccounts> instIdsAndAccNumHashes, String saltShakerKey, String startDate, final PdvApiCallback.PdvApiTransactionsCallback callback);

    void getPrompts(String instId, PdvApiCallback.PdvApiGetPromptsCallback callback);

    void getUserProfile(PdvApiCallback.PdvApiGetUserProfileCallback callback);

    void removeInstitutions(List<String> instIdList, PdvApiCallback.PdvApiRemoveInsitutionsCallback callback);

    void getCredential(String id, final PdvApiCallback<GetPromptsData> pdvApiResultCallback);

    void setCredential(String id, List<PromptEntry> prompts, final PdvApiCallback<String> pdvApiResultCallback);

    void doTransfer(String id, PdvApiCallback<TransferData> callback);

    void setTransferPrompts(String id, TransferPrompts transferPrompts, final PdvApiCallback<String> pdvApiResultCallback);

    /**
     * Has the same signature as MMApi.setAdditionalHeaders.
     */
    void setAdditionalHeaders(Map<String, String> headers);

    void sendCustomerInfo(ErrorReport report, PdvApiCallback<String> callback);

    void getLoginUrls(String id, PdvApiCallback.PdvApiGetLoginUrlCallback callback);

    void getConsent(PdvApiCallback<ConsentServiceResponse> pdvApiResultCallback);

	void setConsent(ConsentUpdateRequest consentUpdateRequest, PdvApiCallback<ConsentServiceResponse> pdvApiResultCallback);

}
