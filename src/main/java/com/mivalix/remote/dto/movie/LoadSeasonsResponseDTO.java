/*
 * Extends LoadSeasonResponseDTO with a list of SeasonDescDTO entries, so one response holds the
 * episode fields, the episode descriptions and the season descriptions together.
 */
package com.mivalix.remote.dto.movie;

import java.util.List;

public class LoadSeasonsResponseDTO extends LoadSeasonResponseDTO {

	private static final long serialVersionUID = 205736965830419263L;

	private List<SeasonDescDTO> mSeasonDescDTOs;

	public List<SeasonDescDTO> getSeasonDescDTOs() {
		return mSeasonDescDTOs;
	}

	public void setSeasonDescDTOs(List<SeasonDescDTO> aSeasonDescDTOs) {
		mSeasonDescDTOs = aSeasonDescDTOs;
	}

}
