/*
 * Request that reports a play position with a movie or episode id, a part number, the movie length
 * and the position. All five fields are boxed, so any of them can be null. The setters store
 * values without range checks, so a position beyond the length is kept unchanged.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class UpdatePositionRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -727937237964227247L;

  private Long mMovieId;
  private Long mEpisodeId;
  private Integer mPart;
  /**
   * Length and position are plain Integer values, and this class fixes no unit for either.
   */
  private Integer mMovieLength;
  private Integer mPosition;

  public Long getMovieId() {
    return mMovieId;
  }

  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }

  public Long getEpisodeId() {
    return mEpisodeId;
  }

  public void setEpisodeId(Long aEpisodeId) {
    mEpisodeId = aEpisodeId;
  }

  public Integer getPart() {
    return mPart;
  }

  public void setPart(Integer aPart) {
    mPart = aPart;
  }

  public Integer getMovieLength() {
    return mMovieLength;
  }

  public void setMovieLength(Integer aMovieLength) {
    mMovieLength = aMovieLength;
  }

  public Integer getPosition() {
    return mPosition;
  }

  public void setPosition(Integer aPosition) {
    mPosition = aPosition;
  }
  
}
