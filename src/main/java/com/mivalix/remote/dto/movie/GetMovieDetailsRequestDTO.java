/*
 * Request carrying four nullable Long ids (movie, episode, person and context person) and a
 * nullable season number. Every field is optional at this level: the class sets no defaults and
 * checks no combination. The handler therefore decides which ids must be present and which one
 * wins when several are given.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetMovieDetailsRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = 7022493288561950337L;

	private Long mMovieId;

	private Long mEpisodeId;

	private Long mPersonId;

	private Long mContextPersonId;

	/**
	 * Integer rather than int, so a season number that was never set stays null and stays distinct
	 * from season 0.
	 */
	private Integer mSeasonNumber;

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
	 * @return the episodeId
	 */

	public Long getEpisodeId()
	{
		return mEpisodeId;
	}

	/**
	 * @param aEpisodeId
	 */
	public void setEpisodeId(final Long aEpisodeId)
	{
		mEpisodeId = aEpisodeId;
	}

	/**
	 * @return the seasonNumber
	 */

	public Integer getSeasonNumber()
	{
		return mSeasonNumber;
	}

	/**
	 * @param aSeasonNumber
	 */
	public void setSeasonNumber(final Integer aSeasonNumber)
	{
		mSeasonNumber = aSeasonNumber;
	}

	public Long getContextPersonId()
	{
		return mContextPersonId;
	}

	/**
	 * @param aContextPersonId
	 */
	public void setContextPersonId(final Long aContextPersonId)
	{
		mContextPersonId = aContextPersonId;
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
