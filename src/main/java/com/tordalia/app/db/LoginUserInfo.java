/*
 * Pairs a user name with a password as an immutable value; both are set in the constructor and
 * only read afterwards.
 */
package com.tordalia.app.db;

/**
 * An account that logged in on this device, as kept by LoginUserDBHelper.
 */
public class LoginUserInfo {

	private String username;
	private String password;

	public LoginUserInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
