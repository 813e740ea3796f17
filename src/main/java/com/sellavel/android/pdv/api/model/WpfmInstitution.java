/*
 * Wraps a single institution id, which the one-argument constructor or setInstId sets. Otherwise
 * the id stays null.
 */
package com.sellavel.android.pdv.api.model;

public class WpfmInstitution {
    private String instId;

    public WpfmInstitution() {
    }

    public WpfmInstitution(String instId) {
        this.instId = instId;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }
}
