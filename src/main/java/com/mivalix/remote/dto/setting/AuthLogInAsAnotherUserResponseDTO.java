/*
 * Returns a session id, username, hostname and change-password flag as a ResponseDTO subtype; it
 * has the same four fields as AuthUserResponseDTO, but the two classes share no type beyond
 * ResponseDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class AuthLogInAsAnotherUserResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 6206592131395051032L;
	private String mSessionId;
	private String mUsername;
	private String mHostname;
	/**
	 * Primitive boolean, so it reads false until setChangePassword(true) is called.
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

	public void setUsername(String aUsername) {
		mUsername = aUsername;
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
