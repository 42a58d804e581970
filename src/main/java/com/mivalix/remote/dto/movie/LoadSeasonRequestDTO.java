/*
 * Request pointing at a season by movie id and season number, with an episode id as a third field.
 * All three fields are boxed, so any of them can be left null.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class LoadSeasonRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 3299984625726641447L;
	private Long mMovieId;
	private Integer mSeasonNumber;
	private Long mEpisodeId;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public Integer getSeasonNumber() {
		return mSeasonNumber;
	}

	public void setSeasonNumber(Integer aSeasonNumber) {
		mSeasonNumber = aSeasonNumber;
	}

	public Long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(Long aEpisodeId) {
		mEpisodeId = aEpisodeId;
	}

}
