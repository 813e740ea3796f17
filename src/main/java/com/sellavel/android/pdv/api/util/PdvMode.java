package com.sellavel.android.pdv.api.util;

/**
 * Current web, api mode checking
 *
 */
public enum PdvMode {
    WEB,
    API
}
