/*
 * Serializable summary of one episode with ID, number, title, air date, a playable flag and a
 * percent-complete value; unlike EpisodeDTO, it defines no equals or hashCode, so instances
 * compare by identity.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;
import java.util.Calendar;

public class EpisodeDescDTO implements Serializable
{
    private static final long serialVersionUID = 675573415904735891L;
    
    private Long mEpisodeId;
    /**
     * The number is held as text, so it can carry forms other than a single integer; nothing here
     * parses it.
     */
    private String mEpisodeNumber;
    private String mEpisodeTitle;
    private Calendar mEpisodeAirDate;
    /**
     * Primitive, so false when never set.
     */
    private boolean mEpisodePlayable;
    /**
     * Boxed, so null means no progress value; no range is checked here.
     */
    private Integer mPercentComplete;
    
    public Long getEpisodeId()
    {
        return mEpisodeId;
    }
    
    public void setEpisodeId(Long aEpisodeId)
    {
        mEpisodeId = aEpisodeId;
    }
    
    public String getEpisodeNumber()
    {
        return mEpisodeNumber;
    }
    
    public void setEpisodeNumber(String aEpisodeNumber)
    {
        mEpisodeNumber = aEpisodeNumber;
    }
    
    public String getEpisodeTitle()
    {
        return mEpisodeTitle;
    }
    public void setEpisodeTitle(String aEpisodeTitle)
    {
        mEpisodeTitle = aEpisodeTitle;
    }
    
    public boolean isEpisodePlayable()
    {
        return mEpisodePlayable;
    }
    
    public void setEpisodePlayable(boolean aEpisodePlayable)
    {
        mEpisodePlayable = aEpisodePlayable;
    }
    
    public Calendar getEpisodeAirDate()
    {
        return mEpisodeAirDate;
    }

    public void setEpisodeAirDate(Calendar aEpisodeAirDate)
    {
        mEpisodeAirDate = aEpisodeAirDate;
    }
    
    public Integer getPercentComplete()
    {
        return mPercentComplete;
    }
    
    public void setPercentComplete(Integer aPercentComplete)
    {
        mPercentComplete = aPercentComplete;
    }
}
