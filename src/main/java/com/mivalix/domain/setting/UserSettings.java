package com.mivalix.domain.setting;

import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;

/**
 * A user's settings, falling back to the global settings
 */
public class UserSettings {
	// The settings
	private Settings mSettings;
	
	// The user
	private User mUser;
	
	/**
	 * Constructor
	 * 
	 * @param aSettings
	 * @param aUser
	 */
	public UserSettings(Settings aSettings, User aUser) {
		// Neither argument may be null, because every getter calls mUser and may fall back to
		// mSettings.
		mSettings = aSettings;
		mUser = aUser;
	}
	
	/**
	 * Retrieve whether to hide cast without images
	 * @return
	 */
	public boolean isHideImagelessCast() {
		// A null user value means the user has not chosen, so the global setting applies. A user's
		// explicit false still wins over a global true.
		if (mUser.isHideImagelessCast() != null) {
			return mUser.isHideImagelessCast();
		} else {
			return mSettings.isHideImagelessCast();
		}
	}

	/**
	 * Retrieve whether to hide external links
	 * @return
	 */
	public boolean isHideExternalLinks() {
		if (mUser.isHideExternalLinks() != null) {
			return mUser.isHideExternalLinks();
		} else {
			return mSettings.isHideExternalLinks();
		}
	}

	/**
	 * Check if the user should be shown the clear play item
	 * @return
	 */
	public boolean isAllowClearPlayHistory() {
		if (mUser.isAllowClearPlayHistory() != null) {
			return mUser.isAllowClearPlayHistory();
		} else {
			return mSettings.isAllowClearPlayHistory();
		}
	}

	/**
	 * Retrieve whether the user should see the percent complete progress bar
	 * @return
	 */
	public boolean isShowPercentCompleteProgressBar() {
		if (mUser.isShowPercentCompleteProgressBar() != null) {
			return mUser.isShowPercentCompleteProgressBar();
		} else {
			return mSettings.isShowPercentCompleteProgressBar();
		}
	}
	
	/**
	 * Check if the user should access all media through the server
	 * 
	 * @return
	 */
	public boolean isAccessMediaThroughServer() {
		if (mUser.isAccessMediaThroughServer() != null) {
			return mUser.isAccessMediaThroughServer();
		} else {
			return mSettings.isAccessMediaThroughServer();
		}
	}

	/**
	 * Retrieve the audio gain
	 * 
	 * @return
	 */
	public Integer getHlsAudoGain() {
		// Same rule for numbers: a user value of 0 is still a choice and overrides the global
		// gain.
		if (mUser.getHlsAudoGain() != null) {
			return mUser.getHlsAudoGain();
		} else {
			return mSettings.getHlsAudioGain();
		}
	}

	/**
	 * Retrieve the segment duration value
	 * @return
	 */
	public Integer getHlsSegmentDuration() {
		if (mUser.getHlsSegmentDuration() != null) {
			return mUser.getHlsSegmentDuration();
		} else {
			return mSettings.getHlsSegmentDuration();
		}
	}

	/**
	 * Retrieve the segment transcode limit value
	 * @return
	 */
	public Integer getHlsSegmentTranscodeLimit() {
		if (mUser.getHlsSegmentTranscodeLimit() != null) {
			return mUser.getHlsSegmentTranscodeLimit();
		} else {
			return mSettings.getHlsSegmentTranscodeLimit();
		}
	}

	/**
	 * Retrieve the stream quality value
	 * @return
	 */
	public StreamQuality getHlsStreamQuality() {
		// A user's own quality wins, otherwise the global one is used.
		if (mUser.getHlsStreamQuality() != null) {
			return mUser.getHlsStreamQuality();
		} else {
			return mSettings.getHlsStreamQuality();
		}
	}

	/**
	 * Retrieve the content area background color
	 * @return
	 */
	public Color getContentAreaBackgroundColor() {
		// Each colour falls back on its own, so a user may set some colours and inherit the rest.
		if (mUser.getContentAreaBgColor() != null) {
			return mUser.getContentAreaBgColor();
		} else {
			return mSettings.getContentAreaBgColor();
		}
	}

	/**
	 * Retrieve the content area foreground color
	 * @return
	 */
	public Color getContentAreaForegroundColor() {
		if (mUser.getContentAreaFgColor() != null) {
			return mUser.getContentAreaFgColor();
		} else {
			return mSettings.getContentAreaFgColor();
		}
	}

	/**
	 * Retrieve the header foreground color
	 * @return
	 */
	public Color getHeaderForegroundColor() {
		if (mUser.getHeaderFgColor() != null) {
			return mUser.getHeaderFgColor();
		} else {
			return mSettings.getHeaderFgColor();
		}
	}

	/**
	 * Retrieve the header background color
	 * @return
	 */
	public Color getHeaderBackgroundColor() {
		if (mUser.getHeaderBgColor() != null) {
			return mUser.getHeaderBgColor();
		} else {
			return mSettings.getHeaderBgColor();
		}
	}

	/**
	 * Retrieve the settings that these user settings are based on
	 * @return
	 */
	public Settings getSettings() {
		// These are the raw global settings without user overrides. Use the getters here for the
		// values in effect.
		return mSettings;
	}

	/**
	 * Retrieve the user that these user settings are based on
	 * @return
	 */
	public User getUser() {
		return mUser;
	}
}
