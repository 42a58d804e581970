/*
 * Request identifying seasons by movie id, with an episode id that may be left null. It matches
 * LoadSeasonRequestDTO except that it has no season number.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class LoadSeasonsRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 3299984625726641447L;
	private Long mMovieId;
	private Long mEpisodeId;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public Long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(Long aEpisodeId) {
		mEpisodeId = aEpisodeId;
	}

}
