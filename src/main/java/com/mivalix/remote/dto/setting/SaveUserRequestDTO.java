/*
 * Carries the data for saving one user's account and that user's display, playback and HLS
 * streaming options. It is a plain serializable holder: each setter stores its argument and each
 * getter returns it unchanged. Nothing is validated, defaulted or copied, so the setters can be
 * called in any order. The primitive booleans always hold true or false and default to false. The
 * Boolean, Integer, Color and StreamQuality fields can stay null, which lets a request leave those
 * options unset.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.RequestDTO;

import java.awt.Color;
import java.util.List;

public class SaveUserRequestDTO extends RequestDTO
{

	/**
	 * Fixed so that Java serialization keeps accepting instances across builds; changing it makes
	 * previously serialized forms of this class unreadable.
	 */
	private static final long serialVersionUID = -7599072229701434361L;

	/**
	 * Boxed Long, so it may be null; nothing in this class checks it.
	 */
	private Long mUserId;
	private String mName;
	/**
	 * Held exactly as set; no length or content rules are applied here.
	 */
	private String mPassword;
	private boolean mAllowPlayMovie;
	private boolean mActive;
	/**
	 * A separate flag beside mPassword; nothing in this class ties the two together, so a caller
	 * sets each one independently.
	 */
	private boolean mChangePassword;
	private boolean mHideMediaFile;
	private boolean mFiltered;
	/**
	 * Public as well as reachable through the accessors, so code can replace the list either way.
	 * The setter keeps the caller's list reference instead of copying it, so later changes to that
	 * list show through here.
	 */
	public List<Long> mListOfMovieIds;

	/**
	 * From here down the options are boxed types, so each can be null as well as hold a normal
	 * value, unlike the primitive flags above.
	 */
	private Integer mMovieSearchLimit;
	private Boolean mHideImagelessCast;
	private Boolean mHideExternalLinks;
	/**
	 * java.awt.Color references stored as given; the four colour fields are independent and none
	 * has a default.
	 */
	private Color mContentAreaBackgroundColor;
	private Color mContentAreaForegroundColor;
	private Color mHeaderBackgroundColor;
	private Color mHeaderForegroundColor;
	
	private Boolean mAccessMediaThroughServer;
	private Boolean mAllowClearPlayHistory;
	private Boolean mShowPercentCompleteProgressBar;
	
	/**
	 * The HLS values have no range checks here; any Integer, including zero, a negative number or
	 * null, is stored as given.
	 */
	private Integer mHlsAudioGain;
	private Integer mHlsSegmentDuration;
	private Integer mHlsSegmentTranscodeLimit;
	private StreamQuality mHlsStreamQuality;

	public Long getUserId()
	{
		return mUserId;
	}

	public void setUserId(Long aUserId)
	{
		mUserId = aUserId;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String aName)
	{
		mName = aName;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String aPassword)
	{
		mPassword = aPassword;
	}

	public boolean isAllowPlayMovie()
	{
		return mAllowPlayMovie;
	}

	public void setAllowPlayMovie(boolean aAllowPlayMovie)
	{
		mAllowPlayMovie = aAllowPlayMovie;
	}

	public boolean isActive()
	{
		return mActive;
	}

	public void setActive(boolean aActive)
	{
		mActive = aActive;
	}

	public boolean isHideMediaFile()
	{
		return mHideMediaFile;
	}

	public void setHideMediaFile(boolean aHideMediaFile)
	{
		mHideMediaFile = aHideMediaFile;
	}

	public boolean isFiltered()
	{
		return mFiltered;
	}

	public void setFiltered(boolean aFiltered)
	{
		mFiltered = aFiltered;
	}
	
	/**
	 * Returns the same list object that was last set through the setter or the public field, or
	 * null if neither happened.
	 */
	public List<Long> getListOfMovieIds()
	{
		return mListOfMovieIds;
	}

	public void setListOfMovieIds(List<Long> aListOfMovieIds)
	{
		mListOfMovieIds = aListOfMovieIds;
	}

	public Integer getMovieSearchLimit()
	{
		return mMovieSearchLimit;
	}

	public void setMovieSearchLimit(Integer aMovieSearchLimit)
	{
		mMovieSearchLimit = aMovieSearchLimit;
	}

	public Boolean getHideImagelessCast()
	{
		return mHideImagelessCast;
	}

	public void setHideImagelessCast(Boolean aHideImagelessCast)
	{
		mHideImagelessCast = aHideImagelessCast;
	}

	public Boolean getHideExternalLinks()
	{
		return mHideExternalLinks;
	}

	public void setHideExternalLinks(Boolean aHideExternalLinks)
	{
		mHideExternalLinks = aHideExternalLinks;
	}

	public Color getContentAreaBackgroundColor()
	{
		return mContentAreaBackgroundColor;
	}

	public void setContentAreaBackgroundColor(Color aContentAreaBackgroundColor)
	{
		mContentAreaBackgroundColor = aContentAreaBackgroundColor;
	}

	public Boolean getAccessMediaThroughServer()
	{
		return mAccessMediaThroughServer;
	}

	public void setAccessMediaThroughServer(Boolean aAccessMediaThroughServer)
	{
		mAccessMediaThroughServer = aAccessMediaThroughServer;
	}

	public Integer getHlsAudioGain()
	{
		return mHlsAudioGain;
	}

	public void setHlsAudioGain(Integer aHlsAudioGain)
	{
		mHlsAudioGain = aHlsAudioGain;
	}

	public Integer getHlsSegmentDuration()
	{
		return mHlsSegmentDuration;
	}

	public void setHlsSegmentDuration(Integer aHlsSegmentDuration)
	{
		mHlsSegmentDuration = aHlsSegmentDuration;
	}

	public Integer getHlsSegmentTranscodeLimit()
	{
		return mHlsSegmentTranscodeLimit;
	}

	public void setHlsSegmentTranscodeLimit(Integer aHlsSegmentTranscodeLimit)
	{
		mHlsSegmentTranscodeLimit = aHlsSegmentTranscodeLimit;
	}

	public StreamQuality getHlsStreamQuality()
	{
		return mHlsStreamQuality;
	}

	public void setHlsStreamQuality(StreamQuality aHlsStreamQuality)
	{
		mHlsStreamQuality = aHlsStreamQuality;
	}

	public Boolean getAllowClearPlayHistory()
	{
		return mAllowClearPlayHistory;
	}

	public void setAllowClearPlayHistory(Boolean aAllowClearPlayHistory)
	{
		mAllowClearPlayHistory = aAllowClearPlayHistory;
	}

	public Boolean getShowPercentCompleteProgressBar()
	{
		return mShowPercentCompleteProgressBar;
	}

	public void setShowPercentCompleteProgressBar(Boolean aShowPercentCompleteProgressBar)
	{
		mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
	}

	public boolean isChangePassword()
	{
		return mChangePassword;
	}

	public void setChangePassword(boolean aChangePassword)
	{
		mChangePassword = aChangePassword;
	}

	public Color getHeaderBackgroundColor()
	{
		return mHeaderBackgroundColor;
	}

	public void setHeaderBackgroundColor(Color aHeaderBackgroundColor)
	{
		mHeaderBackgroundColor = aHeaderBackgroundColor;
	}

	public Color getHeaderForegroundColor()
	{
		return mHeaderForegroundColor;
	}

	public void setHeaderForegroundColor(Color aHeaderForegroundColor)
	{
		mHeaderForegroundColor = aHeaderForegroundColor;
	}

	public Color getContentAreaForegroundColor()
	{
		return mContentAreaForegroundColor;
	}

	public void setContentAreaForegroundColor(Color aContentAreaForegroundColor)
	{
		mContentAreaForegroundColor = aContentAreaForegroundColor;
	}	
}
