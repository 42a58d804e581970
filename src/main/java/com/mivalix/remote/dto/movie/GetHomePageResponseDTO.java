package com.mivalix.remote.dto.movie;

import java.awt.Color;

/**
 * Get Home Page Response
 */
public class GetHomePageResponseDTO extends MovieSearchResponseDTO
{
	/**
	 * Java serialization checks this value on read, so changing it breaks reading instances
	 * written before.
	 */
	private static final long serialVersionUID = 7100938841687158620L;

	/**
	 * Primitive, so it reads false unless the sender sets it.
	 */
	private boolean mCapableReverseSort;

	/**
	 * Logged in username
	 */
	private String mUsername;

	/**
	 * New version
	 */
	private String mNewVersion;

	/**
	 * Download link
	 */
	private String mDownloadLink;

	/**
	 * User password message
	 */
	private String mPasswordChangeMessage;

	/**
	 * Password expired
	 */
	private boolean mPasswordExpired;

	/**
	 * Session id
	 */
	private String mSessionId;

	/**
	 * Header font color
	 */
	private Color mHeaderForegroundColor;

	/**
	 * Header background color
	 */
	private Color mHeaderBackgroundColor;

	/**
	 * Foreground color of content area
	 */
	private Color mContentAreaForegroundColor;

	public boolean isCapableReverseSort()
	{
		return mCapableReverseSort;
	}

	/**
	 * @param aCapableReverseSort
	 */
	public void setCapableReverseSort(final boolean aCapableReverseSort)
	{
		mCapableReverseSort = aCapableReverseSort;
	}

	public String getUsername()
	{
		return mUsername;
	}

	/**
	 * @param aUsername
	 */
	public void setUsername(final String aUsername)
	{
		mUsername = aUsername;
	}

	/**
	 * @return the aNewVersion
	 */
	public String getNewVersion()
	{
		return mNewVersion;
	}

	/**
	 * @param aNewVersion
	 */
	public void setNewVersion(final String aNewVersion)
	{
		mNewVersion = aNewVersion;
	}

	/**
	 * @return the aDownloadLink
	 */
	public String getDownloadLink()
	{
		return mDownloadLink;
	}

	/**
	 * @param aDownloadLink
	 */
	public void setDownloadLink(final String aDownloadLink)
	{
		mDownloadLink = aDownloadLink;
	}

	/**
	 * @return the aPasswordChangeMessage
	 */
	public String getPasswordChangeMessage()
	{
		return mPasswordChangeMessage;
	}

	/**
	 * @param aPasswordChangeMessage
	 */
	public void setPasswordChangeMessage(final String aPasswordChangeMessage)
	{
		mPasswordChangeMessage = aPasswordChangeMessage;
	}

	/**
	 * @return the aPasswordExpired
	 */
	public boolean isPasswordExpired()
	{
		return mPasswordExpired;
	}

	/**
	 * @param aPasswordExpired
	 */
	public void setPasswordExpired(final boolean aPasswordExpired)
	{
		// Primitive flag, so a response built without calling this reports the password as not
		// expired.
		mPasswordExpired = aPasswordExpired;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	/**
	 * @param aSessionId
	 */
	public void setSessionId(final String aSessionId)
	{
		// Null until set, so readers must handle a response that carries no session id.
		mSessionId = aSessionId;
	}

	public Color getHeaderForegroundColor()
	{
		return mHeaderForegroundColor;
	}

	/**
	 * @param aHeaderForegroundColor
	 */
	public void setHeaderForegroundColor(final Color aHeaderForegroundColor)
	{
		// java.awt.Color has no mutators, so keeping the caller's instance cannot let it change
		// afterwards.
		mHeaderForegroundColor = aHeaderForegroundColor;
	}

	public Color getHeaderBackgroundColor()
	{
		return mHeaderBackgroundColor;
	}

	/**
	 * @param aHeaderBackgroundColor
	 */
	public void setHeaderBackgroundColor(final Color aHeaderBackgroundColor)
	{
		// Each color is null until set, so readers need their own default for a color that was
		// never sent.
		mHeaderBackgroundColor = aHeaderBackgroundColor;
	}

	public Color getContentAreaForegroundColor()
	{
		return mContentAreaForegroundColor;
	}

	/**
	 * @param aContentAreaForegroundColor
	 */
	public void setContentAreaForegroundColor(final Color aContentAreaForegroundColor)
	{
		mContentAreaForegroundColor = aContentAreaForegroundColor;
	}
}
