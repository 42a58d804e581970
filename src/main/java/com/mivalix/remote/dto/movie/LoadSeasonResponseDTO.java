/*
 * Adds a list of EpisodeDescDTO entries to all the fields inherited from LoadEpisodeResponseDTO,
 * so one response carries a single episode plus a list of episode descriptions.
 */
package com.mivalix.remote.dto.movie;

import java.util.List;

public class LoadSeasonResponseDTO extends LoadEpisodeResponseDTO {

	private static final long serialVersionUID = 205736965830419263L;

	private List<EpisodeDescDTO> mEpisodeDescDTOs;

	public List<EpisodeDescDTO> getEpisodeDescDTOs() {
		return mEpisodeDescDTOs;
	}

	public void setEpisodeDescDTOs(List<EpisodeDescDTO> aEpisodeDescDTOs) {
		mEpisodeDescDTOs = aEpisodeDescDTOs;
	}

}
