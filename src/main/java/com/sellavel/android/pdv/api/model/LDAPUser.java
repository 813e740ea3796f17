/*
 * Declares an empty type that holds no data and has no behaviour of its own.
 */
package com.sellavel.android.pdv.api.model;

public class LDAPUser {
}
