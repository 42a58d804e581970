/*
 * RequestDTO subclass carrying one boxed movie id, which reads null until setMovieId stores a
 * value.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.RequestDTO;

public class DeleteMovieRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 1856886238208981676L;

  private Long mMovieId;

  public Long getMovieId() {
    return mMovieId;
  }

  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }
}
