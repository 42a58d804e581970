/*
 * Request carrying a single movie ID, boxed so it stays null until set; it adds nothing else to
 * the base request.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class ClearTrailerAwaitingDownloadRequestDTO extends RequestDTO
{
    private static final long serialVersionUID = 3951716178689297022L;

    private Long mMovieId;
    
    public Long getMovieId()
    {
        return mMovieId;
    }
    
    public void setMovieId(Long aMovieId)
    {
        mMovieId = aMovieId;
    }

}
