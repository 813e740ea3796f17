/*
 * Enumerates three outcomes a callback result can report: OK, FAILED or PROMPT.
 */
package com.sellavel.android.pdv.api.callbacks;

public enum CallbackStatus {
    OK,
    FAILED,
    PROMPT
}
