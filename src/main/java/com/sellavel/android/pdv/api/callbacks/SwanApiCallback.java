/*
 * Generic callback receiving a Response that wraps a T payload, the same shape as MMApiCallback.
 */
package com.sellavel.android.pdv.api.callbacks;

import com.sellavel.android.pdv.api.model.Response;

public interface SwanApiCallback<T> {
    void result(Response<T> response);
}
