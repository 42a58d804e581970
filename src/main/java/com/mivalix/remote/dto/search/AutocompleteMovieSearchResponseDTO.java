/*
 * Carries back a name string, an array of MovieDescDTO entries for the matched movies and a
 * boolean "more" flag. The flag defaults to false and the array to null until they are set; the
 * array is kept by reference.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class AutocompleteMovieSearchResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 3977128823114103439L;

    private String mName;
    private MovieDescDTO[] mMovieDescDTOs;
    private boolean mMore;
    
    public String getName() {
        return mName;
    }
    public void setName(String aName) {
        this.mName = aName;
    }
    public MovieDescDTO[] getMovieDescDTOs() {
        return mMovieDescDTOs;
    }
    public void setMovieDescDTOs(MovieDescDTO[] aMovieDescDTOs) {
        this.mMovieDescDTOs = aMovieDescDTOs;
    }
    public boolean isMore() {
        return mMore;
    }
    public void setMore(boolean aMore) {
        this.mMore = aMore;
    }

}
