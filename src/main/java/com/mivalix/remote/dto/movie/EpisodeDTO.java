/*
 * Serializable description of one episode or a range of episodes, from a start number to an end
 * number, with title, description, air date, a playable flag, an import exclusion flag, and DVD
 * file and option strings. Equality and hashing look only at the start episode number. Two
 * instances with the same start number therefore count as the same episode in sets and maps,
 * whatever their other fields hold.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EpisodeDTO implements Serializable
{
    private static final long serialVersionUID = -7205026652471576896L;
    
    private Long mEpisodeId;
    private Integer mFromEpisodeNumber;
    /**
     * The end number is optional and is never compared with the start number; equals ignores it.
     */
    private Integer mToEpisodeNumber;
    private boolean mExcludeFromImport;
    private String mTitle;
    private boolean mPlayable;
    /**
     * File location and option strings are stored as given; nothing here checks the path or the
     * option format.
     */
    private String mDVDFile; 
    private String mDVDOptions; 
    private Calendar mAirDate;
    private String mDescription;
    
    /**
     * Follows the usual 31-based pattern over the start number alone: a start number of 5 gives 31
     * * 1 + 5 = 36, and a null start number gives 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mFromEpisodeNumber == null) ? 0 : mFromEpisodeNumber.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // The same reference is equal at once; the exact class check that follows means a subclass
        // instance never equals an EpisodeDTO.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EpisodeDTO other = (EpisodeDTO) obj;
        // Two null start numbers count as equal, which matches hashCode giving both of them 31.
        if (mFromEpisodeNumber == null)
        {
            if (other.mFromEpisodeNumber != null)
                return false;
        }
        else if (!mFromEpisodeNumber.equals(other.mFromEpisodeNumber))
            return false;
        return true;
    }

    public Integer getFromEpisodeNumber()
    {
        return mFromEpisodeNumber;
    }
    
    public void setFromEpisodeNumber(Integer aFromEpisodeNumber)
    {
        mFromEpisodeNumber = aFromEpisodeNumber;
    }
    
    public String getTitle()
    {
        return mTitle;
    }
    
    public void setTitle(String aTitle)
    {
        mTitle = aTitle;
    }
    
    public String getDVDFile()
    {
        return mDVDFile;
    }
    
    public void setDVDFile(String aLocation)
    {
        mDVDFile = aLocation;
    }
    
    public Calendar getAirDate()
    {
        return mAirDate;
    }
    
    public void setAirDate(Calendar aAirDate)
    {
        mAirDate = aAirDate;
    }
    
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String aDescription)
    {
        mDescription = aDescription;
    }
    
    public Long getEpisodeId()
    {
        return mEpisodeId;
    }
    
    public void setEpisodeId(Long aEpisodeId)
    {
        mEpisodeId = aEpisodeId;
    }
    
    public Integer getToEpisodeNumber()
    {
        return mToEpisodeNumber;
    }
    
    public void setToEpisodeNumber(Integer aToEpisodeNumber)
    {
        mToEpisodeNumber = aToEpisodeNumber;
    }

    public boolean isPlayable()
    {
        return mPlayable;
    }
    
    public void setPlayable(boolean aPlayable)
    {
        mPlayable = aPlayable;
    }
    
    public String getDVDOptions()
    {
        return mDVDOptions;
    }
    
    public void setDVDOptions(String aOptions)
    {
        mDVDOptions = aOptions;
    }
    
    public boolean isExcludeFromImport()
    {
        return mExcludeFromImport;
    }
    
    public void setExcludeFromImport(boolean aExcludeFromImport)
    {
        mExcludeFromImport = aExcludeFromImport;
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
