/*
 * Eight possible user states, the type of UserSession's status field.
 */
package com.sellavel.android.pdv.api.model;

public enum WMMUserStatus {
	ACTIVE, LOCKED, DELETED, EXPIRED, INACTIVE, FOR_CONFIRMATION, EMAIL_CONFIRMED, FOR_REGISTRATION
}
