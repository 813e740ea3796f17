/*
 * Wraps the list of app-level consent entries, each of which is a ConsentAppVO with its nested
 * services. The list is null until it is set.
 */
package com.sellavel.android.pdv.api.model.consent;

import java.util.List;

public class ConsentServiceResponse {
    private List<ConsentAppVO> consents;

    public ConsentServiceResponse() {
    }

    public List<ConsentAppVO> getConsents() {
        return consents;
    }

    public void setConsents(List<ConsentAppVO> consents) {
        this.consents = consents;
    }
}
