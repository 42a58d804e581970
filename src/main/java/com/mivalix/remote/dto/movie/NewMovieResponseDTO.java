package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.movie.update.AbstractEditMovieResponseDTO;

/**
 * The empty movie to edit is the inherited ModifyMovieDTO.
 */
public class NewMovieResponseDTO extends AbstractEditMovieResponseDTO {

	private static final long serialVersionUID = 6317042973678722229L;
}
