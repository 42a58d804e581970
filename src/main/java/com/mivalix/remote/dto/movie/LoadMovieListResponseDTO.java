/*
 * Response wrapping a single DetailMovieListDTO from the update package. The object is held by
 * reference and stays null until the setter runs.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.remote.dto.movie.update.DetailMovieListDTO;

public class LoadMovieListResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -713186200500359556L;

	private DetailMovieListDTO mDetailMovieListDTO;

	public DetailMovieListDTO getDetailMovieListDTO() {
		return mDetailMovieListDTO;
	}

	public void setDetailMovieListDTO(DetailMovieListDTO aDetailMovieListDTO) {
		mDetailMovieListDTO = aDetailMovieListDTO;
	}

}
