/*
 * Describes a movie in fuller form: Integer id and episode id, an image file name, a title, a
 * playable flag, and two AttributeDTO arrays, one for general attributes and one for matches.
 * Every field is set and read through plain accessors, and toString prints them all on separate
 * lines by reflection.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.movie.AttributeDTO;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MovieDescLongDTO implements Serializable {

	private static final long serialVersionUID = 8781448873329018173L;

	/**
	 * Integer rather than the Long used by MovieDescDTO, so ids above the int range cannot be held
	 * here.
	 */
	private Integer mId;
	private Integer mEpisodeId;
	private String mImageFile;
	private String mTitle;
	/**
	 * Primitive, so it is false until setPlayable is called.
	 */
	private boolean mPlayable;
	private AttributeDTO[] mAttributeDTOs;
	/**
	 * Kept apart from mAttributeDTOs; both arrays are stored by reference, without copying.
	 */
	private AttributeDTO[] mMatchDTOs;
	
	public Integer getId() {
		return mId;
	}
	public void setId(Integer aId) {
		mId = aId;
	}
	public String getImageFile() {
		return mImageFile;
	}
	public void setImageFile(String aImageFile) {
		mImageFile = aImageFile;
	}

	/**
	 * Reflection output covers every field, including both arrays, and picks up any field added
	 * later.
	 */
	@Override
	public String toString() {
	    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
    /**
     * @return the attributeDTOs
     */
    public AttributeDTO[] getAttributeDTOs() {
        return mAttributeDTOs;
    }
    /**
     * @param aAttributeDTOs the attributeDTOs to set
     */
    public void setAttributeDTOs(AttributeDTO[] aAttributeDTOs) {
        mAttributeDTOs = aAttributeDTOs;
    }
	public AttributeDTO[] getMatchDTOs() {
		return mMatchDTOs;
	}
	public void setMatchDTOs(AttributeDTO[] aMatchDTOs) {
		mMatchDTOs = aMatchDTOs;
	}
	public boolean isPlayable() {
		return mPlayable;
	}
	public void setPlayable(boolean aPlayable) {
		mPlayable = aPlayable;
	}
    public Integer getEpisodeId() {
        return mEpisodeId;
    }
    public void setEpisodeId(Integer aEpisodeId) {
        mEpisodeId = aEpisodeId;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }
}
