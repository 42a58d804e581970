/*
 * Serializable carrier for a full settings update: display options and colors, HLS streaming
 * options, user and admin options, movie import options and password policy rules. Each value is a
 * plain field with a getter and setter, and there is no validation or cross-field check. toString
 * prints every field by reflection except the admin password.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;
import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UpdateSettingsDTO implements Serializable {

    /**
     * With a fixed serialVersionUID, standard Java serialization treats added or removed fields as
     * compatible changes. A field missing from the stream is left at its default, null or false,
     * after deserialization.
     */
    private static final long serialVersionUID = -4323659195872955895L;

    /**
     * The Integer fields are wrappers and start as null, so null means no value was supplied;
     * unboxing one into int throws NullPointerException.
     */
    private Integer mMaxCasts;
    /**
     * This is a free-form string, and no format is checked here.
     */
    private String mReleaseDateCountryPreference;
    /**
     * The value is stored as given, with no range check.
     */
    private Integer mUrlPort;
    /**
     * The boolean fields are primitives, so unlike the Integer fields they cannot hold an unset
     * state: a flag never set reads false, the same as an explicit false.
     */
    private boolean mHideImagelessCast;
    private boolean mHideExternalLinks;
    /**
     * These colors are java.awt.Color, which implements Serializable, so they travel with the rest
     * of the object; null leaves a color unset.
     */
    private Color mContentAreaBackgroundColor;
    private Color mContentAreaForegroundColor;
    private Color mHeaderBackgroundColor;
    private Color mHeaderForegroundColor;
    private Color mLoginPageBackgroundColor;
    /**
     * The image and the welcome message are plain strings stored as given, and both empty and null
     * are accepted.
     */
    private String mLoginPageBackgroundImage;
    private String mLoginPageWelcomeMessage;
    private Integer mMovieSearchLimit;
    private boolean mAccessMediaThroughServer;
    private boolean mAllowClearPlayHistory;
    private boolean mShowPercentCompleteProgressBar;
    private boolean mExtractSubtitles;
    /**
     * The HLS values are four independent fields, with no range check and no consistency check
     * between duration and transcode limit.
     */
    private Integer mHlsAudioGain;
    private Integer mHlsSegmentDuration;
    private Integer mHlsSegmentTranscodeLimit;
    /**
     * For this object to serialize with a non-null value here, StreamQuality must itself be
     * serializable; otherwise writing it throws NotSerializableException.
     */
    private StreamQuality mHlsStreamQuality;

    private boolean mUseUsers;
    /**
     * The admin password is held as a plain String. It is left out of toString by the field name
     * given there, yet getAdminPassword still returns it in full.
     */
    private String mAdminPassword;
    /**
     * The import flag and the increment are stored independently, and the class does not require
     * an increment when the flag is true.
     */
    private boolean mImportMovies;
    private Integer mImportMoviesIncrement;

    /**
     * The password policy uses four Integer limits that may be null, followed by four
     * character-class flags that default to false.
     */
    private Integer mAccountLockoutThreshold;
    private Integer mMaximumPasswordAge;
    private Integer mPasswordHistoryCount;
    private Integer mPasswordMinimumLength;
    /**
     * Each character-class flag is a separate boolean, and the class imposes no relation between
     * them or with the minimum length.
     */
    private boolean mPasswordContainUppercase;
    private boolean mPasswordContainLowercase;
    private boolean mPasswordContainDigit;
    private boolean mPasswordContainSpecial;

    /**
     * Reflection-based, so every field except the admin password, including any added later,
     * appears in the output with its current value.
     */
    @Override
    public String toString() {
        // The exclusion matches the literal field name, so renaming mAdminPassword without
        // updating this string would bring the password back into the output.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .setExcludeFieldNames("mAdminPassword").toString();
    }
    /**
     * The accessors store and return fields directly; none of them copies, validates or converts a
     * value.
     */
    public Integer getMaxCasts() {
        return mMaxCasts;
    }
    public void setMaxCasts(Integer aMaxCasts) {
        mMaxCasts = aMaxCasts;
    }
    public String getReleaseDateCountryPreference() {
        return mReleaseDateCountryPreference;
    }
    public void setReleaseDateCountryPreference(String aReleaseDateCountryPreference) {
        mReleaseDateCountryPreference = aReleaseDateCountryPreference;
    }
    public Integer getUrlPort() {
        return mUrlPort;
    }
    public void setUrlPort(Integer aUrlPort) {
        mUrlPort = aUrlPort;
    }
    /**
     * The boolean getters use the is prefix that JavaBeans defines for primitive boolean
     * properties.
     */
    public boolean isHideImagelessCast() {
        return mHideImagelessCast;
    }
    public void setHideImagelessCast(boolean aHideImagelessCast) {
        mHideImagelessCast = aHideImagelessCast;
    }
    public boolean isHideExternalLinks() {
        return mHideExternalLinks;
    }
    public void setHideExternalLinks(boolean aHideExternalLinks) {
        mHideExternalLinks = aHideExternalLinks;
    }
    /**
     * This returns the stored Color reference itself, and since Color is immutable, callers cannot
     * alter this object's state through it.
     */
    public Color getContentAreaBackgroundColor() {
        return mContentAreaBackgroundColor;
    }
    public void setContentAreaBackgroundColor(Color aContentAreaBackgroundColor) {
        mContentAreaBackgroundColor = aContentAreaBackgroundColor;
    }
    public Color getLoginPageBackgroundColor() {
        return mLoginPageBackgroundColor;
    }
    public void setLoginPageBackgroundColor(Color aLoginPageBackgroundColor) {
        mLoginPageBackgroundColor = aLoginPageBackgroundColor;
    }
    public String getLoginPageBackgroundImage() {
        return mLoginPageBackgroundImage;
    }
    public void setLoginPageBackgroundImage(String aLoginPageBackgroundImage) {
        mLoginPageBackgroundImage = aLoginPageBackgroundImage;
    }
    public String getLoginPageWelcomeMessage() {
        return mLoginPageWelcomeMessage;
    }
    public void setLoginPageWelcomeMessage(String aLoginPageWelcomeMessage) {
        mLoginPageWelcomeMessage = aLoginPageWelcomeMessage;
    }
    public Integer getMovieSearchLimit() {
        return mMovieSearchLimit;
    }
    public void setMovieSearchLimit(Integer aMovieSearchLimit) {
        mMovieSearchLimit = aMovieSearchLimit;
    }
    public boolean isAccessMediaThroughServer() {
        return mAccessMediaThroughServer;
    }
    public void setAccessMediaThroughServer(boolean aAccessMediaThroughServer) {
        mAccessMediaThroughServer = aAccessMediaThroughServer;
    }
    public Integer getHlsAudioGain() {
        return mHlsAudioGain;
    }
    public void setHlsAudioGain(Integer aHlsAudioGain) {
        mHlsAudioGain = aHlsAudioGain;
    }
    public Integer getHlsSegmentDuration() {
        return mHlsSegmentDuration;
    }
    public void setHlsSegmentDuration(Integer aHlsSegmentDuration) {
        mHlsSegmentDuration = aHlsSegmentDuration;
    }
    public Integer getHlsSegmentTranscodeLimit() {
        return mHlsSegmentTranscodeLimit;
    }
    public void setHlsSegmentTranscodeLimit(Integer aHlsSegmentTranscodeLimit) {
        mHlsSegmentTranscodeLimit = aHlsSegmentTranscodeLimit;
    }
    public StreamQuality getHlsStreamQuality() {
        return mHlsStreamQuality;
    }
    public void setHlsStreamQuality(StreamQuality aHlsStreamQuality) {
        mHlsStreamQuality = aHlsStreamQuality;
    }
    public boolean isUseUsers() {
        return mUseUsers;
    }
    public void setUseUsers(boolean aUseUsers) {
        mUseUsers = aUseUsers;
    }
    /**
     * This returns the password as stored; only toString omits it.
     */
    public String getAdminPassword() {
        return mAdminPassword;
    }
    public void setAdminPassword(String aAdminPassword) {
        mAdminPassword = aAdminPassword;
    }
    public Integer getImportMoviesIncrement() {
        return mImportMoviesIncrement;
    }
    public void setImportMoviesIncrement(Integer aImportMoviesIncrement) {
        mImportMoviesIncrement = aImportMoviesIncrement;
    }
    /**
     * This returns false for an object built without a call to setImportMovies.
     */
    public boolean isImportMovies() {
        return mImportMovies;
    }
    public void setImportMovies(boolean aImportMovies) {
        mImportMovies = aImportMovies;
    }
    public boolean isAllowClearPlayHistory() {
        return mAllowClearPlayHistory;
    }
    public void setAllowClearPlayHistory(boolean aAllowClearPlayHistory) {
        mAllowClearPlayHistory = aAllowClearPlayHistory;
    }
    public boolean isShowPercentCompleteProgressBar() {
        return mShowPercentCompleteProgressBar;
    }
    public void setShowPercentCompleteProgressBar(boolean aShowPercentCompleteProgressBar) {
        mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
    }
    public Integer getAccountLockoutThreshold() {
        return mAccountLockoutThreshold;
    }
    public void setAccountLockoutThreshold(Integer aAccountLockoutThreshold) {
        mAccountLockoutThreshold = aAccountLockoutThreshold;
    }
    public Integer getPasswordMinimumLength() {
        return mPasswordMinimumLength;
    }
    public void setPasswordMinimumLength(Integer aPasswordMinimumLength) {
        mPasswordMinimumLength = aPasswordMinimumLength;
    }
    public boolean isPasswordContainUppercase() {
        return mPasswordContainUppercase;
    }
    public void setPasswordContainUppercase(boolean aPasswordContainUppercase) {
        mPasswordContainUppercase = aPasswordContainUppercase;
    }
    public boolean isPasswordContainLowercase() {
        return mPasswordContainLowercase;
    }
    public void setPasswordContainLowercase(boolean aPasswordContainLowercase) {
        mPasswordContainLowercase = aPasswordContainLowercase;
    }
    public boolean isPasswordContainDigit() {
        return mPasswordContainDigit;
    }
    public void setPasswordContainDigit(boolean aPasswordContainDigit) {
        mPasswordContainDigit = aPasswordContainDigit;
    }
    public boolean isPasswordContainSpecial() {
        return mPasswordContainSpecial;
    }
    public void setPasswordContainSpecial(boolean aPasswordContainSpecial) {
        mPasswordContainSpecial = aPasswordContainSpecial;
    }
    public Integer getMaximumPasswordAge() {
        return mMaximumPasswordAge;
    }
    public void setMaximumPasswordAge(Integer aMaximumPasswordAge) {
        mMaximumPasswordAge = aMaximumPasswordAge;
    }
    public Integer getPasswordHistoryCount() {
        return mPasswordHistoryCount;
    }
    public void setPasswordHistoryCount(Integer aPasswordHistoryCount) {
        mPasswordHistoryCount = aPasswordHistoryCount;
    }
    public Color getHeaderBackgroundColor() {
        return mHeaderBackgroundColor;
    }
    public void setHeaderBackgroundColor(Color aHeaderBackgroundColor) {
        mHeaderBackgroundColor = aHeaderBackgroundColor;
    }
    public Color getHeaderForegroundColor() {
        return mHeaderForegroundColor;
    }
    public void setHeaderForegroundColor(Color aHeaderForegroundColor) {
        mHeaderForegroundColor = aHeaderForegroundColor;
    }
    public Color getContentAreaForegroundColor() {
        return mContentAreaForegroundColor;
    }
    public void setContentAreaForegroundColor(Color aContentAreaForegroundColor) {
        mContentAreaForegroundColor = aContentAreaForegroundColor;
    }
    public boolean isExtractSubtitles() {
        return mExtractSubtitles;
    }
    public void setExtractSubtitles(boolean aExtractSubtitles) {
        mExtractSubtitles = aExtractSubtitles;
    }
}
