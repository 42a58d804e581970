/*
 * Returns a session id, username, hostname and change-password flag as a ResponseDTO subtype; its
 * fields match AuthLogInAsAnotherUserResponseDTO one for one, so code filling either class must
 * set each field itself.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class AuthUserResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -2293935134726243473L;

	private String mSessionId;
	private String mUsername;
	private String mHostname;
	/**
	 * Defaults to false when never set, because it is a primitive boolean.
	 */
	private boolean mChangePassword;

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String aSessionId) {
		mSessionId = aSessionId;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String aUser) {
		mUsername = aUser;
	}

	public String getHostname() {
		return mHostname;
	}

	public void setHostname(String aHostname) {
		mHostname = aHostname;
	}

	public boolean isChangePassword() {
		return mChangePassword;
	}

	public void setChangePassword(boolean aChangePassword) {
		mChangePassword = aChangePassword;
	}

}
