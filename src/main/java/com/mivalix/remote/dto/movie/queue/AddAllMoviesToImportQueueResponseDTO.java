/*
 * Response to adding movies to the import queue, reporting a paused flag and a count of additions.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class AddAllMoviesToImportQueueResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 6283709247338132478L;

  private boolean mPaused;
  private Integer mAddCount;

  /**
   * The no-argument constructor leaves mPaused false and mAddCount null, for code that fills the
   * object through setters.
   */
  public AddAllMoviesToImportQueueResponseDTO() {
  }

  /**
   * Sets both fields at once, and aAddCount may be null.
   */
  public AddAllMoviesToImportQueueResponseDTO(boolean aPaused, Integer aAddCount) {
    mPaused = aPaused;
    mAddCount = aAddCount;
  }

  public boolean isPaused() {
    return mPaused;
  }

  public void setPaused(boolean aPaused) {
    mPaused = aPaused;
  }

  public Integer getAddCount() {
    return mAddCount;
  }

  public void setAddCount(Integer aAddCount) {
    mAddCount = aAddCount;
  }

}
