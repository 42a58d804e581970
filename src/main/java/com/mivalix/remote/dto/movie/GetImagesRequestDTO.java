/*
 * Request carrying a movie id and a person id as nullable Longs. The class enforces no rule on
 * which one is set, or whether both are, and leaves that to whoever reads it.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetImagesRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = -1066465550796111241L;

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
	 * @return the aPersonId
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
