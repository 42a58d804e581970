package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class CustomListMoviesResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -6246213731767450698L;
    
    /**
     * The getter returns this same array, so changes a caller makes to it show up in this DTO.
     */
    private CustomListMovieDTO[] mCustomListMovieDTOs;
    /**
     * Primitive, so a new response reports false until setComplete(true) is called.
     */
    private boolean mComplete;
    /**
     * @return the customListMovieDTOs
     */
    public CustomListMovieDTO[] getCustomListMovieDTOs() {
        return mCustomListMovieDTOs;
    }
    /**
     * @param aCustomListMovieDTOs the customListMovieDTOs to set
     */
    public void setCustomListMovieDTOs(
            CustomListMovieDTO[] aCustomListMovieDTOs) {
        mCustomListMovieDTOs = aCustomListMovieDTOs;
    }
    /**
     * @return the complete
     */
    public boolean isComplete() {
        return mComplete;
    }
    /**
     * @param aComplete the complete to set
     */
    public void setComplete(boolean aComplete) {
        mComplete = aComplete;
    }

}
