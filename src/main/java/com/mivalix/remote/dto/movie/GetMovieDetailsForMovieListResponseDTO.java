/*
 * Reply holding an id, a title and a year, each a nullable value that is set independently.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetMovieDetailsForMovieListResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = 7867695527016176008L;

	private Long mId;

	private String mTitle;

	/**
	 * Integer rather than int, so an unknown year can stay null instead of defaulting to 0.
	 */
	private Integer mYear;

	public Long getId()
	{
		return mId;
	}

	/**
	 * @param aId
	 */
	public void setId(final Long aId)
	{
		mId = aId;
	}

	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * @param aTitle
	 */
	public void setTitle(final String aTitle)
	{
		mTitle = aTitle;
	}

	public Integer getYear()
	{
		return mYear;
	}

	/**
	 * @param aYear
	 */
	public void setYear(final Integer aYear)
	{
		mYear = aYear;
	}
}
