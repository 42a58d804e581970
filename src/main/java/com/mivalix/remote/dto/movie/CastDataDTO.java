/*
 * Serializable holder of a movie ID and four lists of person descriptions, for cast, directors,
 * writers and composers. All lists start null, and the setters keep the caller's list objects
 * rather than copying them.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;
import java.util.List;

public class CastDataDTO implements Serializable
{
    private static final long serialVersionUID = 668017335316265684L;
    
    /**
     * The fields are public, so code can read or replace them without the accessors; both routes
     * touch the same references.
     */
    public Long mMovieId;
    public List<PersonDescDTO> mCastDTOs;
    public List<PersonDescDTO> mDirectorDTOs;
    public List<PersonDescDTO> mWriterDTOs;
    public List<PersonDescDTO> mComposerDTOs;
    
    public Long getMovieId()
    {
        return mMovieId;
    }
    
    public void setMovieId(Long aMovieId)
    {
        mMovieId = aMovieId;
    }
    
    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<PersonDescDTO> getCastDTOs()
    {
        return mCastDTOs;
    }
    
    public void setCastDTOs(List<PersonDescDTO> aCastDTOs)
    {
        mCastDTOs = aCastDTOs;
    }
    
    public List<PersonDescDTO> getDirectorDTOs()
    {
        return mDirectorDTOs;
    }
    
    public void setDirectorDTOs(List<PersonDescDTO> aDirectorDTOs)
    {
        mDirectorDTOs = aDirectorDTOs;
    }
    
    public List<PersonDescDTO> getWriterDTOs()
    {
        return mWriterDTOs;
    }
    
    public void setWriterDTOs(List<PersonDescDTO> aWriterDTOs)
    {
        mWriterDTOs = aWriterDTOs;
    }
    
    public List<PersonDescDTO> getComposerDTOs()
    {
        return mComposerDTOs;
    }
    
    public void setComposerDTOs(List<PersonDescDTO> aComposerDTOs)
    {
        mComposerDTOs = aComposerDTOs;
    }
}
