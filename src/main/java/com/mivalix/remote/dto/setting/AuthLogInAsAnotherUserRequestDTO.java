package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request of an admin to log in as another user. The password is the admin's own, already
 * encrypted.
 */
public class AuthLogInAsAnotherUserRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -6926061520462895850L;

	private String mHostname;
	private String mUsername;
	private String mPassword;

	public String getHostname() {
		return mHostname;
	}

	public void setHostname(String aHostname) {
		mHostname = aHostname;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String aUsername) {
		mUsername = aUsername;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String aPassword) {
		mPassword = aPassword;
	}
}
