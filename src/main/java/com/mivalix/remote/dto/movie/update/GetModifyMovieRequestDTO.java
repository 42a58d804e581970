/*
 * RequestDTO subclass carrying one boxed movie id; it reads null until setMovieId is called.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.RequestDTO;

public class GetModifyMovieRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 4575731627848671214L;

  private Long mMovieId;

  public Long getMovieId() {
    return mMovieId;
  }

  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }

}
