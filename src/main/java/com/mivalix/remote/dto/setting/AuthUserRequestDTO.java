/*
 * Carries a hostname, username, password and remember-me flag as a RequestDTO subtype, with each
 * value set and read through its own accessor.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class AuthUserRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -4216584914110159931L;

	private String mHostname;
	private String mUsername;
	private String mPassword;
	private boolean mRememberMe;

	public String getHostname() {
		return mHostname;
	}

	public void setHostname(String aHostname) {
		mHostname = aHostname;
	}

	public String getUsername() {
		return mUsername;
	}

	/**
	 * The parameter is named aUser but it sets the username field.
	 */
	public void setUsername(String aUser) {
		mUsername = aUser;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String aPassword) {
		mPassword = aPassword;
	}

	public boolean isRememberMe() {
		return mRememberMe;
	}

	public void setRememberMe(boolean aRememberMe) {
		mRememberMe = aRememberMe;
	}
}
