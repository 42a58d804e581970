/*
 * Returns an array of DisplayInfoDTO as a ResponseDTO subtype; the array is stored and returned by
 * reference, without copying.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class GetDisplaysResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 201557005659498815L;
	private DisplayInfoDTO[] mDisplayInfoDTOs;

	public DisplayInfoDTO[] getDisplayInfoDTOs() {
		return mDisplayInfoDTOs;
	}

	public void setDisplayInfoDTOs(DisplayInfoDTO[] aDisplayInfoDTO) {
		mDisplayInfoDTOs = aDisplayInfoDTO;
	}

}
