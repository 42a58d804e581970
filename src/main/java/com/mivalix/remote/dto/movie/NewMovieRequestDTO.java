package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Asks for an empty movie to edit. It carries no fields.
 */
public class NewMovieRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 2638799595225687660L;
}
