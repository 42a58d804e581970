/*
 * Request carrying one boxed movie ID, which stays null until setMovieId is called.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetCsmRequestDTO extends RequestDTO
{
    private static final long serialVersionUID = 7585079419683866609L;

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
