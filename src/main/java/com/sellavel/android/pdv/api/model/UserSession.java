/*
 * Mutable record of a user: username, an id, full name, email, a WMMUserStatus and three
 * independent boolean flags. The constructors set only the username, the id, the active flag and,
 * optionally, the status. Every other field keeps its Java default until a setter runs: null for
 * objects and false for booleans.
 */
package com.sellavel.android.pdv.api.model;

public class UserSession {

	String username;
	String wpfmId;
	String fullName;
	String email;
	/**
	 * Null unless it is passed to the four-argument constructor or set through setStatus.
	 */
	WMMUserStatus status;
	
	boolean active;
	boolean activeWpfmId;
	boolean activeAa;
	
	public UserSession() {}

	/**
	 * Leaves status null; use the four-argument constructor when the status is known up front.
	 */
	public UserSession(String userName, String wpfmId, boolean isActive) {
		this.username = userName;
		this.wpfmId = wpfmId;
		this.active = isActive;
	}

	public UserSession(String userName, String wpfmId, boolean isActive, WMMUserStatus status) {
		this.username = userName;
		this.wpfmId = wpfmId;
		this.active = isActive;
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWpfmId() {
		return wpfmId;
	}

	public void setWpfmId(String wpfmId) {
		this.wpfmId = wpfmId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean isActive) {
		this.active = isActive;
	}

	public boolean isActiveWpfmId() {
		return activeWpfmId;
	}

	public void setActiveWpfmId(boolean isActiveWpfmId) {
		this.activeWpfmId = isActiveWpfmId;
	}

	public boolean isActiveAa() {
		return activeAa;
	}

	public void setActiveAa(boolean isActiveAa) {
		this.activeAa = isActiveAa;
	}

	public WMMUserStatus getStatus() { return status; }

	public void setStatus(WMMUserStatus status) {
		this.status = status;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		// Omits fullName, email and status, so those values never appear in this string.
		return "UserSession [username=" + username + ", wpfmId=" + wpfmId + ", isActive=" + active + 
				", isActiveWpfmId=" + activeWpfmId + ", isActiveAa=" + activeAa + "]";
	}
	
	
}
