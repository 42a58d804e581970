/*
 * Returns an array of MovieListDTO and a complete flag as a ResponseDTO subtype. The flag reads
 * false unless setComplete(true) is called, and the array is held by reference.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.remote.dto.movie.MovieListDTO;

public class GetMovieListsResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 5021889592002875990L;

	private boolean mComplete;
	private MovieListDTO[] mMovieListDTOs;

	public boolean isComplete() {
		return mComplete;
	}

	public void setComplete(boolean aComplete) {
		mComplete = aComplete;
	}

	public MovieListDTO[] getMovieListDTOs() {
		return mMovieListDTOs;
	}

	public void setMovieListDTOs(MovieListDTO[] aMovieLists) {
		mMovieListDTOs = aMovieLists;
	}

}
