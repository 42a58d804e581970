/*
 * Holds display and streaming preferences as nullable values, so each Boolean, Integer, Color or
 * StreamQuality field can be left null. That lets a caller tell an unset attribute from one
 * explicitly set to false or zero. Every field name here also appears in UpdateSettingsDTO, which
 * stores the boolean ones as primitives instead. Unlike that class, this one does not implement
 * Serializable, declares no serialVersionUID and keeps the default Object toString.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;

public class UserAttributesDTO {

    /**
     * Every field starts as null, and nothing in this class fills in defaults.
     */
    private Integer mMovieSearchLimit;
    /**
     * The Boolean wrappers give three states: true, false and null. Unboxing a null one into
     * boolean, as in an if condition, throws NullPointerException.
     */
    private Boolean mHideImagelessCast;
    private Boolean mHideExternalLinks;
    /**
     * Colors are stored by reference as given, and since java.awt.Color is immutable, sharing one
     * between objects does not let either of them change it.
     */
    private Color mContentAreaBackgroundColor;
    private Color mContentAreaForegroundColor;
    private Color mHeaderBackgroundColor;
    private Color mHeaderForegroundColor;
    private Boolean mAccessMediaThroughServer;
    private Boolean mAllowClearPlayHistory;
    private Boolean mShowPercentCompleteProgressBar;
    /**
     * The four HLS fields are independent. This class applies no range checks to the integers and
     * accepts any StreamQuality value, including null.
     */
    private Integer mHlsAudioGain;
    private Integer mHlsSegmentDuration;
    private Integer mHlsSegmentTranscodeLimit;
    private StreamQuality mHlsStreamQuality;

    public Integer getMovieSearchLimit() {
        return mMovieSearchLimit;
    }
    public void setMovieSearchLimit(Integer aMovieSearchLimit) {
        mMovieSearchLimit = aMovieSearchLimit;
    }
    /**
     * The getters for Boolean fields use the get prefix, not is, because the return type is the
     * wrapper; some bean tools only recognize is for primitive boolean.
     */
    public Boolean getHideImagelessCast() {
        return mHideImagelessCast;
    }
    public void setHideImagelessCast(Boolean aHideImagelessCast) {
        mHideImagelessCast = aHideImagelessCast;
    }
    public Boolean getHideExternalLinks() {
        return mHideExternalLinks;
    }
    public void setHideExternalLinks(Boolean aHideExternalLinks) {
        mHideExternalLinks = aHideExternalLinks;
    }
    public Color getContentAreaBackgroundColor() {
        return mContentAreaBackgroundColor;
    }
    public void setContentAreaBackgroundColor(Color aContentAreaBackgroundColor) {
        mContentAreaBackgroundColor = aContentAreaBackgroundColor;
    }
    public Boolean getAccessMediaThroughServer() {
        return mAccessMediaThroughServer;
    }
    public void setAccessMediaThroughServer(Boolean aAccessMediaThroughServer) {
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
    public Boolean getAllowClearPlayHistory() {
        return mAllowClearPlayHistory;
    }
    public void setAllowClearPlayHistory(Boolean aAllowClearPlayHistory) {
        mAllowClearPlayHistory = aAllowClearPlayHistory;
    }
    public Boolean getShowPercentCompleteProgressBar() {
        return mShowPercentCompleteProgressBar;
    }
    public void setShowPercentCompleteProgressBar(Boolean aShowPercentCompleteProgressBar) {
        mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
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
}
