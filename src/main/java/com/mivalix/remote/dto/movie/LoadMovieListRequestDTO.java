/*
 * Request carrying only the id of a user movie list to load, stored as a nullable Long with no
 * validation.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class LoadMovieListRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -633708570900201210L;

	private Long mUserMovieListId;

	public Long getUserMovieListId() {
		return mUserMovieListId;
	}

	public void setUserMovieListId(Long aUserMovieListId) {
		mUserMovieListId = aUserMovieListId;
	}

}
