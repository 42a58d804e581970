/*
 * Request carrying a nullable movie id and a nullable person id. No check here requires either
 * one, so a handler that receives both as null must deal with that itself.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetPersonDetailsRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = -4853399956541890324L;

	private Long mMovieId;

	private Long mPersonId;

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
	 * @return the personId
	 */
	public Long getPersonId()
	{
		return mPersonId;
	}

	/**
	 * @param aPersonId
	 */
	public void setPersonId(final Long aPersonId)
	{
		mPersonId = aPersonId;
	}
}
