/*
 * Request with no fields of its own; everything it sends comes from RequestDTO.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetMovieListsForUserRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = 4609862163754279480L;
}
