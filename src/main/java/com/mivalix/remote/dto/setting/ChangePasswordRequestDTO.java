/*
 * Carries the current password and the new password as a RequestDTO subtype; nothing here compares
 * them or checks either one, so this class accepts any values, null included.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class ChangePasswordRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -7969246667920545144L;
	private String mCurrentPassword;
	private String mNewPassword;

	public String getCurrentPassword() {
		return mCurrentPassword;
	}

	public void setCurrentPassword(String aCurrentPassword) {
		mCurrentPassword = aCurrentPassword;
	}

	public String getNewPassword() {
		return mNewPassword;
	}

	public void setNewPassword(String aNewPassword) {
		mNewPassword = aNewPassword;
	}
}
