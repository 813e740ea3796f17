/*
 * Wraps a single payload of any type T in a mutable bean, and the payload starts as null.
 */
package com.sellavel.android.pdv.api.model;

public class ServiceResponse<T> {
    private T payload;

    public ServiceResponse() {
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
