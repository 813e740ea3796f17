/*
 * Wraps a user profile as a list of provider entries; with no initializer, the list is null until
 * setUserprofile runs.
 */
package com.sellavel.android.pdv.api.model.response;

import com.sellavel.android.pdv.api.model.UserProviderEntry;

import java.util.List;

public class GetUserProfileData {

    private List<UserProviderEntry> userprofile;

    public List<UserProviderEntry> getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(List<UserProviderEntry> userprofile) {
        this.userprofile = userprofile;
    }

}
