/*
 * Plain bean describing an account type by a numeric id, a description and three mapping strings.
 * Its fields are package-private and reached through public accessors.
 */
package com.sellavel.android.pdv.api.model;

public class AccountType {
	
	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	long accountTypeId;
	String description;
	String wpfmMapping;
	String aaMapping;
	String aaPGroup;

	public long getAccountTypeId() {
		return accountTypeId;
	}
	public void setAccountTypeId(long accountTypeId) {
		this.accountTypeId = accountTypeId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getWpfmMapping() {
		return wpfmMapping;
	}
	public void setWpfmMapping(String wpfmMapping) {
		this.wpfmMapping = wpfmMapping;
	}
	public String getAaMapping() {
		return aaMapping;
	}
	public void setAaMapping(String aaMapping) {
		this.aaMapping = aaMapping;
	}
	public String getAaPGroup() {
		return aaPGroup;
	}
	public void setAaPGroup(String aaPGroup) {
		this.aaPGroup = aaPGroup;
	}
	@Override
	public String toString() {
		// Builds a one-line summary that lists all five fields; a null string field prints as
		// "null".
		return "User [AccountTypeId=" + accountTypeId + ", Description="
				+ description + ", WpfmMapping=" + wpfmMapping
				+ ", AaMapping=" + aaMapping + ", aaPGroup=" + aaPGroup
				+ "]";
	}

}
