/*
 * Callback contracts for asynchronous API results. The outer generic interface receives a Response
 * wrapping a payload of type T. Each nested interface instead takes one concrete response type
 * directly, without the Response wrapper. A caller implements whichever nested interface matches
 * the operation, and its one result method receives that single argument.
 */
package com.sellavel.android.pdv.api.callbacks;

import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetLoginUrlResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.api.model.response.GetUserProfileResponse;
import com.sellavel.android.pdv.api.model.response.RemoveInstitutionResponse;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;

public interface PdvApiCallback<T> {
    void result(Response<T> response);

    interface PdvApiInitialiseCallback {
        /**
         * Unlike every other nested callback here, this one receives a plain String rather than a
         * response object.
         */
        void result(String account);
    }

    interface PdvApiGetPromptsCallback {
        void result(GetPromptsResponse getPromptsResponse);
    }

    interface PdvApiGetLoginUrlCallback {
        void result(GetLoginUrlResponse getLoginUrlResponse);
    }

    interface PdvApiAccountsCallback {
        void result(AccountsResponse accountsResponse);
    }

    interface PdvApiRemoveInsitutionsCallback {
        void result(RemoveInstitutionResponse accountsResponse);
    }

    interface PdvApiTransactionsCallback {
        void result(TransactionsResponse transactionsResponse);
    }

    interface PdvApiGetUserProfileCallback {
        void result(GetUserProfileResponse getUserProfileResponse);
    }
}
