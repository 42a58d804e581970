/*
 * Carries a full set of application-wide settings in one serializable object. These cover display
 * limits, colours and login-page content, media access and play-history options, HLS streaming
 * parameters, admin and user-mode switches, import options, password policy and subtitle
 * extraction. Each setter stores its argument and each getter returns it, with no validation,
 * defaults or derived values, so any call order works. Unlike SaveUserRequestDTO, its display and
 * access flags are primitive booleans, so they always hold a value and default to false. The
 * Integer, Color, String and StreamQuality fields may be null.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;
import java.io.Serializable;

public class SettingsDTO implements Serializable
{
	/**
	 * Fixed so that Java serialization keeps accepting instances across builds; changing it makes
	 * previously serialized forms unreadable.
	 */
	private static final long serialVersionUID = -1707159921600463281L;

	/**
	 * Boxed Long that may be null; nothing here requires it to be set before use.
	 */
	private Long mId;
	/**
	 * No range is enforced on the Integer limits in this class; zero, negatives and null are all
	 * stored as given.
	 */
	private Integer mMaxCasts;
	private String mReleaseDateCountryPreference;
	/**
	 * Nullable Integer stored as given, with no range check.
	 */
	private Integer mUrlPort;
	/**
	 * Primitive booleans default to false when never set, so an unset flag cannot be told apart
	 * from an explicit false.
	 */
	private boolean mHideImagelessCast;
	private boolean mHideExternalLinks;
	/**
	 * Colour fields are java.awt.Color references stored as given; each may be null and none has a
	 * default.
	 */
	private Color mContentAreaBackgroundColor;
	private Color mContentAreaForegroundColor;
	private Color mHeaderBackgroundColor;
	private Color mHeaderForegroundColor;

	/**
	 * The login-page fields are independent of the header and content-area colours above; nothing
	 * here derives one from another.
	 */
	private Color mLoginPageBackgroundColor;
	/**
	 * Plain strings with no format or length check; an empty string is stored like any other
	 * value.
	 */
	private String mLoginPageBackgroundImage;
	private String mLoginPageWelcomeMessage;

	private Integer mMovieSearchLimit;
	private boolean mAccessMediaThroughServer;
	private boolean mAllowClearPlayHistory;
	private boolean mShowPercentCompleteProgressBar;

	/**
	 * These HLS settings use the same types as those in SaveUserRequestDTO, and their values pass
	 * through here unchecked.
	 */
	private Integer mHlsAudioGain;
	private Integer mHlsSegmentDuration;
	private Integer mHlsSegmentTranscodeLimit;
	private StreamQuality mHlsStreamQuality;

	/**
	 * Held as set; the password policy fields below are not applied to it in this class.
	 */
	private String mAdminPassword;
	/**
	 * Plain flag; nothing here links it to mAdminPassword or to the other fields.
	 */
	private boolean mUseUsers;
	private boolean mImportMovieInfo;
	/**
	 * Nullable Integer; zero or negative values are not rejected here.
	 */
	private Integer mImportMoviesIncrement;
	
	/**
	 * The password policy values are only carried, and nothing in this class enforces them. The
	 * Integer parts may be null, while the four character-class flags default to false.
	 */
	private Integer mAccountLockoutThreshold;
	private Integer mMaximumPasswordAge;
	private Integer mPasswordMinimumLength;
	private Integer mPasswordHistoryCount;
	private boolean mPasswordContainUppercase;
	private boolean mPasswordContainLowercase;
	private boolean mPasswordContainDigit;
	/**
	 * Each character-class flag is independent, so any combination can be stored, including all
	 * four false.
	 */
	private boolean mPasswordContainSpecial;
	
	private boolean mExtractSubtitles;

	public Long getId()
	{
		return mId;
	}

	public void setId(Long aId)
	{
		mId = aId;
	}

	public Integer getMaxCasts()
	{
		return mMaxCasts;
	}

	public void setMaxCasts(Integer aMaxCasts)
	{
		mMaxCasts = aMaxCasts;
	}

	/**
	 * Returns the string as set, possibly null; no format is checked.
	 */
	public String getReleaseDateCountryPreference()
	{
		return mReleaseDateCountryPreference;
	}

	public void setReleaseDateCountryPreference(String aReleaseDateCountryPreference)
	{
		mReleaseDateCountryPreference = aReleaseDateCountryPreference;
	}

	public Integer getUrlPort()
	{
		return mUrlPort;
	}

	public void setUrlPort(Integer aUrlPort)
	{
		mUrlPort = aUrlPort;
	}

	/**
	 * Returns the stored flag, or false if the setter was never called.
	 */
	public boolean isHideImagelessCast()
	{
		return mHideImagelessCast;
	}

	public void setHideImagelessCast(boolean aHideImagelessCast)
	{
		mHideImagelessCast = aHideImagelessCast;
	}

	public boolean isHideExternalLinks()
	{
		return mHideExternalLinks;
	}

	public void setHideExternalLinks(boolean aHideExternalLinks)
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

	public Color getLoginPageBackgroundColor()
	{
		return mLoginPageBackgroundColor;
	}

	public void setLoginPageBackgroundColor(Color aLoginPageBackgroundColor)
	{
		mLoginPageBackgroundColor = aLoginPageBackgroundColor;
	}

	public String getLoginPageBackgroundImage()
	{
		return mLoginPageBackgroundImage;
	}

	public void setLoginPageBackgroundImage(String aLoginPageBackgroundImage)
	{
		mLoginPageBackgroundImage = aLoginPageBackgroundImage;
	}

	public String getLoginPageWelcomeMessage()
	{
		return mLoginPageWelcomeMessage;
	}

	public void setLoginPageWelcomeMessage(String aLoginPageWelcomeMessage)
	{
		mLoginPageWelcomeMessage = aLoginPageWelcomeMessage;
	}

	public Integer getMovieSearchLimit()
	{
		return mMovieSearchLimit;
	}

	public void setMovieSearchLimit(Integer aMovieSearchLimit)
	{
		mMovieSearchLimit = aMovieSearchLimit;
	}

	public boolean isAccessMediaThroughServer()
	{
		return mAccessMediaThroughServer;
	}

	public void setAccessMediaThroughServer(boolean aAccessMediaThroughServer)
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

	public boolean isUseUsers()
	{
		return mUseUsers;
	}

	public void setUseUsers(boolean aUseUsers)
	{
		mUseUsers = aUseUsers;
	}

	public String getAdminPassword()
	{
		return mAdminPassword;
	}

	public void setAdminPassword(String aAdminPassword)
	{
		mAdminPassword = aAdminPassword;
	}

	public boolean isImportMovieInfo()
	{
		return mImportMovieInfo;
	}

	public void setImportMovieInfo(boolean aImportMovieInfo)
	{
		mImportMovieInfo = aImportMovieInfo;
	}

	public Integer getImportMoviesIncrement()
	{
		return mImportMoviesIncrement;
	}

	public void setImportMoviesIncrement(Integer aImportMoviesIncrement)
	{
		mImportMoviesIncrement = aImportMoviesIncrement;
	}

	public boolean isAllowClearPlayHistory()
	{
		return mAllowClearPlayHistory;
	}

	public void setAllowClearPlayHistory(boolean aAllowClearPlayHistory)
	{
		mAllowClearPlayHistory = aAllowClearPlayHistory;
	}

	public boolean isShowPercentCompleteProgressBar()
	{
		return mShowPercentCompleteProgressBar;
	}

	public void setShowPercentCompleteProgressBar(boolean aShowPercentCompleteProgressBar)
	{
		mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
	}

	public Integer getAccountLockoutThreshold()
	{
		return mAccountLockoutThreshold;
	}

	public void setAccountLockoutThreshold(Integer aAccountLockoutThreshold)
	{
		mAccountLockoutThreshold = aAccountLockoutThreshold;
	}

	public Integer getPasswordMinimumLength()
	{
		return mPasswordMinimumLength;
	}

	public void setPasswordMinimumLength(Integer aPasswordMinimumLength)
	{
		mPasswordMinimumLength = aPasswordMinimumLength;
	}

	public boolean isPasswordContainUppercase()
	{
		return mPasswordContainUppercase;
	}

	public void setPasswordContainUppercase(boolean aPasswordContainUppercase)
	{
		mPasswordContainUppercase = aPasswordContainUppercase;
	}

	public boolean isPasswordContainLowercase()
	{
		return mPasswordContainLowercase;
	}

	public void setPasswordContainLowercase(boolean aPasswordContainLowercase)
	{
		mPasswordContainLowercase = aPasswordContainLowercase;
	}

	public boolean isPasswordContainDigit()
	{
		return mPasswordContainDigit;
	}

	public void setPasswordContainDigit(boolean aPasswordContainDigit)
	{
		mPasswordContainDigit = aPasswordContainDigit;
	}

	public boolean isPasswordContainSpecial()
	{
		return mPasswordContainSpecial;
	}

	public void setPasswordContainSpecial(boolean aPasswordContainSpecial)
	{
		mPasswordContainSpecial = aPasswordContainSpecial;
	}

	public Integer getMaximumPasswordAge()
	{
		return mMaximumPasswordAge;
	}

	public void setMaximumPasswordAge(Integer aMaximumPasswordAge)
	{
		mMaximumPasswordAge = aMaximumPasswordAge;
	}

	public Integer getPasswordHistoryCount()
	{
		return mPasswordHistoryCount;
	}

	public void setPasswordHistoryCount(Integer aPasswordHistoryCount)
	{
		mPasswordHistoryCount = aPasswordHistoryCount;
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

	public boolean isExtractSubtitles()
	{
		return mExtractSubtitles;
	}

	public void setExtractSubtitles(boolean aExtractSubtitles)
	{
		mExtractSubtitles = aExtractSubtitles;
	}

}
