/*
 * Typed Response carrying GetUserProfileData; the second constructor gives the base a new empty
 * data object, then fills its list through getData.
 */
package com.sellavel.android.pdv.api.model.response;

import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.UserProviderEntry;

import java.util.List;

public class GetUserProfileResponse extends Response<GetUserProfileData> {

    public GetUserProfileResponse(String status, String message, GetUserProfileData data) {
        super(status, message, data);
    }

    public GetUserProfileResponse(String statusSuccess, List<UserProviderEntry> userprofile) {
        super(statusSuccess, new GetUserProfileData());
        this.getData().setUserprofile(userprofile);
    }

}
