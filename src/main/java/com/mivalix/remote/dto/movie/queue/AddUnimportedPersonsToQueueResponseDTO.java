/*
 * Response holding one paused flag, which is passed to the second constructor or set later through
 * setPaused.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class AddUnimportedPersonsToQueueResponseDTO extends ResponseDTO {
  
  private static final long serialVersionUID = -2706590342853467939L;
  
  private boolean mPaused;

  /**
   * Leaves mPaused at false, the primitive default.
   */
  public AddUnimportedPersonsToQueueResponseDTO() {
  }

  public AddUnimportedPersonsToQueueResponseDTO(boolean aPaused) {
    mPaused = aPaused;
  }

  public boolean isPaused() {
    return mPaused;
  }

  public void setPaused(boolean aPaused) {
    mPaused = aPaused;
  }
  
}
