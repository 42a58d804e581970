/*
 * Request holding a boxed movie ID and a boxed person ID; either or both may be left null, and
 * nothing here requires one of them.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetCastRequestDTO extends RequestDTO
{
    private static final long serialVersionUID = 323621694585485653L;

    private Long mMovieId;
    private Long mPersonId;
    
    public Long getMovieId()
    {
        return mMovieId;
    }
    
    public void setMovieId(Long aMovieId)
    {
        mMovieId = aMovieId;
    }
    
    public Long getPersonId()
    {
        return mPersonId;
    }
    
    public void setPersonId(Long aPersonId)
    {
        mPersonId = aPersonId;
    }

}
