/*
 * Request naming a movie id and an episode id as nullable Longs. Nothing here enforces that either
 * one is set or that the two belong together, so the handler decides what a missing episode id
 * means.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetPlayerSettingsRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = -4645285103649174226L;

	private Long mMovieId;

	private Long mEpisodeId;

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
}
