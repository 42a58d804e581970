/*
 * After a save, returns as a ResponseDTO the same four tile fields, meaning id, title, cover image
 * and playability, that MovieItemDTO has.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

/**
 * The saved movie as its list tile shows it.
 */
public class UpdateMovieResponseDTO extends ResponseDTO {

  /**
   * Serialization version, which must not change.
   */
  private static final long serialVersionUID = -5368746463802272639L;

  private Long mMovieId;
  private String mTitle;
  private String mCoverImage;
  /**
   * Primitive, so it is false when the setter is never called.
   */
  private boolean mPlayable;

  public Long getMovieId() {
    return mMovieId;
  }

  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String aTitle) {
    mTitle = aTitle;
  }

  public String getCoverImage() {
    return mCoverImage;
  }

  public void setCoverImage(String aCoverImage) {
    mCoverImage = aCoverImage;
  }

  public boolean isPlayable() {
    return mPlayable;
  }

  public void setPlayable(boolean aPlayable) {
    mPlayable = aPlayable;
  }
}
