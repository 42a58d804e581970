/*
 * Carries a reply keyed by a movie id, holding two free-text strings, a suggested-age
 * AttributePointerDTO and a list of CsmDTO entries. Each setter stores whatever reference it gets,
 * null included, and each getter hands back that same object. A caller that edits the returned
 * list therefore changes this response too.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GetCsmResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -3677419017728504591L;

	private Long mMovieId;

	private String mWhatParentsNeedToKnow;

	private AttributePointerDTO mCsmSuggestedAge;

	private String mCsmSays;

	private List<CsmDTO> mCsmDTOs;

	public String getWhatParentsNeedToKnow()
	{
		return mWhatParentsNeedToKnow;
	}

	public void setWhatParentsNeedToKnow(final String aWhatParentsNeedToKnow)
	{
		mWhatParentsNeedToKnow = aWhatParentsNeedToKnow;
	}

	public Long getMovieId()
	{
		return mMovieId;
	}

	/**
	 * @param aMovieId
	 */
	public void setMovieId(final Long aMovieId)
	{
		mMovieId = aMovieId;
	}

	/**
	 * @return the aCsmDTOs
	 */
	public List<CsmDTO> getCsmDTOs()
	{
		return mCsmDTOs;
	}

	/**
	 * @param aCsmDTOs
	 */
	public void setCsmDTOs(final List<CsmDTO> aCsmDTOs)
	{
		mCsmDTOs = aCsmDTOs;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The text is built by reflection over the non-static, non-transient fields of this class
		// and its superclasses, one field per line, so fields added later show up without any
		// change here.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * @return the aCsmSuggestedAge
	 */
	public AttributePointerDTO getCsmSuggestedAge()
	{
		return mCsmSuggestedAge;
	}

	/**
	 * @param aCsmSuggestedAge
	 */
	public void setCsmSuggestedAge(final AttributePointerDTO aCsmSuggestedAge)
	{
		mCsmSuggestedAge = aCsmSuggestedAge;
	}

	/**
	 * @return the aCsmSays
	 */
	public String getCsmSays()
	{
		return mCsmSays;
	}

	/**
	 * @param aCsmSays
	 */
	public void setCsmSays(final String aCsmSays)
	{
		mCsmSays = aCsmSays;
	}
}
