/*
 * Response wrapping one TrailerPlayInfoDTO. The wrapped object stays null until
 * setTrailerPlayInfoDTO is called, and it is held by reference.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetTrailerPlayInfoResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 1877154666412888145L;

	private TrailerPlayInfoDTO mTrailerPlayInfoDTO;

	public TrailerPlayInfoDTO getTrailerPlayInfoDTO() {
		return mTrailerPlayInfoDTO;
	}

	public void setTrailerPlayInfoDTO(TrailerPlayInfoDTO aTrailerPlayInfoDTO) {
		mTrailerPlayInfoDTO = aTrailerPlayInfoDTO;
	}

}
