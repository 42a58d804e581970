/*
 * Response holding one paused flag, filled either by the boolean constructor or by setPaused.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class AddUnimportedFilesResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 285935076055906553L;

  private boolean mPaused;

  /**
   * Leaves mPaused false until a setter runs.
   */
  public AddUnimportedFilesResponseDTO() {
  }

  public AddUnimportedFilesResponseDTO(boolean aPaused) {
    mPaused = aPaused;
  }

  public boolean isPaused() {
    return mPaused;
  }

  public void setPaused(boolean aPaused) {
    mPaused = aPaused;
  }

}
