/*
 * Carries only a display name as a RequestDTO subtype; the setter stores any string unchanged,
 * null included.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class CreateDisplayRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -3355547401564623566L;
	private String mDisplayName;

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String aDisplayName) {
		mDisplayName = aDisplayName;
	}
}
