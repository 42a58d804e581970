/*
 * Request carrying only the id of the episode to load, as a nullable Long on top of RequestDTO.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class LoadEpisodeRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -3947993730623276949L;
	private Long mEpisodeId;

	public Long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(Long aEpisodeId) {
		mEpisodeId = aEpisodeId;
	}

}
