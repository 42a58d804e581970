/*
 * Returns one PersonalizeInfoDTO as a ResponseDTO subtype, holding the same instance the setter
 * received, or null when nothing was set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class GetPersonalizeInfoResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 9193845230941328821L;
	private PersonalizeInfoDTO mPersonalizeInfoDTO;

	public PersonalizeInfoDTO getPersonalizeInfoDTO() {
		return mPersonalizeInfoDTO;
	}

	public void setPersonalizeInfoDTO(PersonalizeInfoDTO aPersonalizeInfoDTO) {
		mPersonalizeInfoDTO = aPersonalizeInfoDTO;
	}

}
