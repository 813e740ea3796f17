/*
 * Unchecked exception signalling a null or malformed institution id.
 */
package com.sellavel.android.pdv.api.util;

public class InstCodeUtilException extends RuntimeException {
    public InstCodeUtilException(String detailMessage) {
        super(detailMessage);
    }
}
