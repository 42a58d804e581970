/*
 * ResponseDTO subclass with no fields of its own beyond serialVersionUID.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

public class DeleteMovieResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 5213369782526459762L;
}
