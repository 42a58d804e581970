/*
 * Carries one setting Did string as a RequestDTO subtype, stored and returned through a plain
 * getter and setter.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class DeleteSettingsRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -8694985284790479426L;
	private String mSettingDid;

	public String getSettingDid() {
		return mSettingDid;
	}

	public void setSettingDid(String aSettingDid) {
		mSettingDid = aSettingDid;
	}

}
