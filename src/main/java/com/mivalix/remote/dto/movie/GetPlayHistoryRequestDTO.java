/*
 * Paging request with a maximum result count and a starting offset, both nullable Integers, so
 * either can be left unset rather than forced to 0.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetPlayHistoryRequestDTO extends RequestDTO
{

	private static final long serialVersionUID = 6929866388705926272L;

	private Integer mMaxResults;

	private Integer mOffset;

	/**
	 * Leaves both paging values null until their setters run.
	 */
	public GetPlayHistoryRequestDTO()
	{

	}

	public Integer getMaxResults()
	{
		return mMaxResults;
	}

	/**
	 * @param aMaxResults
	 */
	public void setMaxResults(final Integer aMaxResults)
	{
		mMaxResults = aMaxResults;
	}

	public Integer getOffset()
	{
		return mOffset;
	}

	/**
	 * @param aOffset
	 */
	public void setOffset(final Integer aOffset)
	{
		mOffset = aOffset;
	}
}
