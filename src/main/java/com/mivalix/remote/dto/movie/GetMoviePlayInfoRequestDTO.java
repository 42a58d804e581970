package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Asks for play information for a movie or an episode, along with the player features the client
 * reports.
 */
public class GetMoviePlayInfoRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = 4462989295267685942L;

	private Long mMovieId;

	private Long mEpisodeId;

	/**
	 * Boxed, so it is null when no part is given.
	 */
	private Integer mPart;

	/**
	 * Quality requested when HLS is selected
	 */
	private String mHlsQuality;

	/**
	 * Supports HLS
	 */
	private boolean mSupportsHLS;

	/**
	 * VLC Support
	 */
	private boolean mSupportsVLC;

	/**
	 * Primitive, so it is false unless set.
	 */
	private boolean mNext;

	public boolean isSupportsVLC()
	{
		return mSupportsVLC;
	}

	/**
	 * The support flags are primitives, so a client that never sets them reads as supporting
	 * neither VLC nor HLS.
	 */
	public void setSupportsVLC(final boolean aSupportsVLC)
	{
		mSupportsVLC = aSupportsVLC;
	}

	public boolean isSupportsHLS()
	{
		return mSupportsHLS;
	}

	public void setSupportsHLS(final boolean aSupportsHLS)
	{
		mSupportsHLS = aSupportsHLS;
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
	 * @return the aEpisodeId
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
	 * @return the aPart
	 */
	public Integer getPart()
	{
		return mPart;
	}

	/**
	 * @param aPart
	 */
	public void setPart(final Integer aPart)
	{
		mPart = aPart;
	}

	/**
	 * @return the aNext
	 */
	public boolean isNext()
	{
		return mNext;
	}

	/**
	 * @param aNext
	 */
	public void setNext(final boolean aNext)
	{
		mNext = aNext;
	}

	/**
	 * Value of hlsQuality to use when {@link #mSupportsHLS} is set to true.
	 * 
	 * @return the aHlsQuality
	 */
	public String getHlsQuality()
	{
		return mHlsQuality;
	}

	/**
	 * @param aHlsQuality
	 *            the aHlsQuality to set
	 */
	public void setHlsQuality(final String aHlsQuality)
	{
		mHlsQuality = aHlsQuality;
	}

}
