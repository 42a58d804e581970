/*
 * Response holding a single paused flag, set through the constructor or the setter.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class AddPersonWithStaleDataResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -3127700505253571769L;

  private boolean mPaused;

  /**
   * Leaves mPaused at its default of false.
   */
  public AddPersonWithStaleDataResponseDTO() {
  }

  public AddPersonWithStaleDataResponseDTO(boolean aPaused) {
    mPaused = aPaused;
  }

  public boolean isPaused() {
    return mPaused;
  }

  public void setPaused(boolean aPaused) {
    mPaused = aPaused;
  }

}
