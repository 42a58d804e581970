/*
 * Request naming one user movie list by its boxed ID, which stays null until setUserMovieListId is
 * called.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class ConfirmMovieListDeleteRequestDTO extends RequestDTO {
    private static final long serialVersionUID = 5127619712754779968L;
    
    private Long mUserMovieListId;

    public Long getUserMovieListId() {
        return mUserMovieListId;
    }

    public void setUserMovieListId(Long aUserMovieListId) {
        mUserMovieListId = aUserMovieListId;
    }
}
