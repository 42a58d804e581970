/*
 * A ResponseDTO holding two fields that are null until they are set and have no logic attached to
 * them.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

/**
 * The saved user's id and name.
 */
public class SaveUserResponseDTO extends ResponseDTO {

	/**
	 * Keep this value unchanged for serialization compatibility.
	 */
	private static final long serialVersionUID = 2102333778144749582L;

	private Long mUserId;
	private String mUsername;

	public Long getUserId() {
		return mUserId;
	}

	public void setUserId(Long aUserId) {
		mUserId = aUserId;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String aUsername) {
		mUsername = aUsername;
	}
}
