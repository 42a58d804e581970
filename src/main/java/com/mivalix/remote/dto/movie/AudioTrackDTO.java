/*
 * Serializable pair of an audio track ID and its description, with plain accessors and no toString
 * override.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

public class AudioTrackDTO implements Serializable
{
    private static final long serialVersionUID = 649066893351013588L;

    /**
     * Boxed, so an unset ID reads as null.
     */
    private Integer mID;
    private String mDescription;
    
    public String getDescription()
    {
        return mDescription;
    }
    
    public void setDescription(String aDescription)
    {
        mDescription = aDescription;
    }
    
    public Integer getID()
    {
        return mID;
    }
    
    public void setID(Integer aID)
    {
        mID = aID;
    }
}
