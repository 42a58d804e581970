/*
 * Returns a display id and a display name as a ResponseDTO subtype. The id is a boxed Long, so it
 * reads as null when it was never set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class CreateDisplayResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -4953810658164781150L;
	private Long mDisplayId;
	private String mDisplayName;

	public Long getDisplayId() {
		return mDisplayId;
	}

	public void setDisplayId(Long aDisplayId) {
		mDisplayId = aDisplayId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String aDisplayName) {
		mDisplayName = aDisplayName;
	}
}
