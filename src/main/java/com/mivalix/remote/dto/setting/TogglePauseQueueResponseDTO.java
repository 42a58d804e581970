/*
 * Response carrying a single paused flag for a queue pause toggle.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class TogglePauseQueueResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -8695707566036218431L;

    /**
     * This is a primitive, so it reads false until setPaused is called.
     */
    private boolean mPaused;

    public boolean isPaused() {
        return mPaused;
    }
    public void setPaused(boolean aPaused) {
        mPaused = aPaused;
    }
}
