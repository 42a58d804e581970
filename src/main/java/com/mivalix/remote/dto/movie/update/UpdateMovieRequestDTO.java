/*
 * Wraps a single UpdateMovieDTO as a RequestDTO, storing the object by reference, and it stays
 * null until it is set.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request to save an edited movie.
 */
public class UpdateMovieRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -5581773446826737248L;

  private UpdateMovieDTO mUpdateMovieDTO;

  public UpdateMovieDTO getUpdateMovieDTO() {
    return mUpdateMovieDTO;
  }

  public void setUpdateMovieDTO(UpdateMovieDTO aUpdateMovieDTO) {
    mUpdateMovieDTO = aUpdateMovieDTO;
  }
}
