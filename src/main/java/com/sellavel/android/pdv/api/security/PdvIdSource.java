package com.sellavel.android.pdv.api.security;

/**
 * Source of the PDV identifier.
 */
public interface PdvIdSource {
    /**
     * Returns the identifier; implementations may throw when it is not initialized.
     */
    public String get();
}
