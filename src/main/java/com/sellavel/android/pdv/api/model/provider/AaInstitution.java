/*
 * Declares an empty type that holds no data and defines no methods.
 */
package com.sellavel.android.pdv.api.model.provider;

public class AaInstitution {
}
