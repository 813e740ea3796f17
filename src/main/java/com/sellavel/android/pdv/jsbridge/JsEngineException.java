/*
 * Unchecked exception that JsEngine throws, carrying a message and cause.
 */
package com.sellavel.android.pdv.jsbridge;

public class JsEngineException extends RuntimeException  {

    public JsEngineException (String message, Throwable cause) {
        super(message, cause);
    }

}
