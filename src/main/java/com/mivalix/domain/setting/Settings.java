/*
 * Holds the application's configurable options as one JPA entity and checks them on request. The
 * setters store values as given. The one exception is setUrlPort, which also raises an in-memory
 * changed flag when the port actually differs. Range checking happens only when validate is
 * called: it compares each bounded field against the public MIN and MAX constants and the country
 * list declared here, then reports every failure at once. Colors and booleans are converted by
 * custom Hibernate user types, and the password policy is embedded in the same table.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.DateUtility;
import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.hibernate.annotations.Type;

/**
 * Mapped to the SETTINGS table; the identity and other shared persistence members come from
 * AbstractEntity.
 */
@Entity
@Table(name="SETTINGS")
public class Settings extends AbstractEntity {
	/**
	 * validate accepts SETTING_CAST_MIN to SETTING_CAST_MAX inclusive (0 to 100) and treats null
	 * as out of range.
	 */
	@Column(name="MAX_CAST")
	private Integer mMaxCasts;
	/**
	 * Must equal one of the SETTING_COUNTRIES strings exactly. validate uses List.contains, which
	 * compares with the case-sensitive String.equals, so "usa" fails while "USA" passes.
	 */
	@Column(name="RELEASE_DATE_CTRY_PREF")
	private String mReleaseDateCountryName;
	/**
	 * validate requires a value from 80 to 9999 inclusive. setUrlPort records any change to this
	 * field in mUrlPortChanged.
	 */
	@Column(name="URL_PORT")
	private Integer mUrlPort;
	/**
	 * Stored through a custom Hibernate user type rather than the default boolean mapping; the
	 * same type backs every boolean column in this entity.
	 */
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_USE_USERS")
	private boolean mUseUsers;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_HIDE_IMAGELESS_CAST")
	private boolean mHideImagelessCast;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_HIDE_EXTERNAL_LINKS")
	private boolean mHideExternalLinks;
	/**
	 * Stored in the HOME_PAGE_BG_COLOR column although the accessors call it the content area
	 * color; ColorUserType converts between the column value and java.awt.Color.
	 */
	@Type(type="com.mivalix.domain.ColorUserType")
	@Column(name="HOME_PAGE_BG_COLOR")
	private Color mContentAreaBgColor;
	@Type(type="com.mivalix.domain.ColorUserType")
	@Column(name="HOME_PAGE_FG_COLOR")
	private Color mContentAreaFgColor;
	@Type(type="com.mivalix.domain.ColorUserType")
	@Column(name="HEADER_BG_COLOR")
	private Color mHeaderBgColor;
	@Type(type="com.mivalix.domain.ColorUserType")
	@Column(name="HEADER_FG_COLOR")
	private Color mHeaderFgColor;
	@Type(type="com.mivalix.domain.ColorUserType")
	@Column(name="LOGIN_PAGE_BG_COLOR")
	private Color mLoginPageBgColor;
	@Column(name="LOGIN_PAGE_BG_IMAGE")
	private String mLoginPageBgImage;
	/**
	 * Limit checked by validate. A null message is accepted, and only a string longer than 255
	 * characters fails.
	 */
	public final static Integer LOGIN_PAGE_WELCOME_MSG_MAX_LEN = 255;
	@Column(name="LOGIN_PAGE_WELCOME_MSG")
	private String mLoginPageWelcomeMsg;
	@Column(name="MOVIE_SEARCH_LIMIT")
	private Integer mMovieSearchLimit;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_ACCESS_MEDIA_THROUGH_SERVER")
	private boolean mAccessMediaThroughServer;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_IMPORT_MOVIE_INFO")
	private boolean mImportMovieInfo;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_EXTRACT_SUBTITLES")
	private boolean mExtractSubtitles;
	@Column(name="IMPORT_MOVIE_INCREMENT")
	private Integer mImportMoviesIncrement;
	@Column(name="HLS_AUDIO_GAIN")
	private Integer mHlsAudioGain;
	@Column(name="HLS_SEGMENT_DURATION")
	private Integer mHlsSegmentDuration;
	@Column(name="HLS_SEGMENT_TRANSCODE_LIMIT")
	private Integer mHlsSegmentTranscodeLimit;
	/**
	 * Stored as the enum constant's name, so rows holding a name that no longer matches a
	 * StreamQuality constant will fail to map. The column is non-null, and validate also rejects
	 * null.
	 */
	@Column(name="HLS_STREAM_QUALITY", nullable=false)
	@Enumerated(EnumType.STRING)
	private StreamQuality mHlsStreamQuality;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_IMPORT_PAUSED")
	private boolean mImportPaused;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_ALLOW_CLEAR_PLAY_HISTORY")
	private boolean mAllowClearPlayHistory;
	@Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_SHOW_PCT_COMPLETE_PROGRESS_BAR")
	private boolean mShowPercentCompleteProgressBar;
	@Column(name="ACCT_LOCKOUT_THRESHOLD")
	private Integer mAccountLockoutThreshold;
	@Column(name="MAXIMUM_PASSWORD_AGE")
	private Integer mMaximumPasswordAge;
	/**
	 * The PasswordPolicy's columns live in this same table. validate reads its minimum length and
	 * reports a null policy as out of range.
	 */
	@Embedded
	private PasswordPolicy mPasswordPolicy;
	/**
	 * Not persisted, so every instance, including one freshly loaded, starts false. Only
	 * setUrlPort sets it, and nothing in this class clears it.
	 */
	@Transient
	private boolean mUrlPortChanged = false;
	/**
	 * Inclusive bounds that validate compares against; each MIN/MAX pair brackets one field. For
	 * example, a port of 80 or 9999 passes and 79 fails.
	 */
	public static Integer SETTING_URL_PORT_MIN = 80;
	public static Integer SETTING_URL_PORT_MAX = 9999;
	public static Integer SETTING_ACCOUNT_LOCKOUT_MIN = 0;
	public static Integer SETTING_ACCOUNT_LOCKOUT_MAX = 30;
	public static Integer SETTING_PASSWORD_AGE_MIN = 0;
	public static Integer SETTING_PASSWORD_AGE_MAX = 365;
	public static Integer SETTING_HISTORY_COUNT_MIN = 1;
	public static Integer SETTING_HISTORY_COUNT_MAX = 10;
	public static Integer SETTING_PASSWORD_LEN_MIN = 0;
	public static Integer SETTING_PASSWORD_LEN_MAX = 20;
	public static Integer SETTING_CAST_MIN = 0;
	public static Integer SETTING_CAST_MAX = 100;
	public static Integer SETTING_SEARCH_MIN = 25;
	public static Integer SETTING_SEARCH_MAX = 10000;
	public static Integer SETTING_AUDIO_GAIN_MIN = 0;
	public static Integer SETTING_AUDIO_GAIN_MAX = 10;
	public static Integer SETTING_SEGMENT_DURATION_MIN = 3;
	public static Integer SETTING_SEGMENT_DURATION_MAX = 20;
	public static Integer SETTING_SEGMENT_TRANSCODE_LIMIT_MIN = 2;
	public static Integer SETTING_SEGMENT_TRANSCODE_LIMIT_MAX = 100;
	/**
	 * Allowed values for mReleaseDateCountryName. validate accepts only exact entries of this
	 * fixed-size list.
	 */
	public static List<String> SETTING_COUNTRIES = Arrays.asList("Earliest","Argentina","Australia","Austria","Bahrain","Belgium","Bolivia","Brazil","Bulgaria","Canada","Chile","Colombia","Croatia","Czech Republic","Denmark","Egypt","Estonia","Finland","France","Germany","Greece","Guatemala","Hong Kong","Hungary",
		"Iceland","India","Indonesia","Ireland","Israel","Italy","Japan","Kazakhstan","Kuwait","Latvia","Lebanon","Lithuania","Malaysia","Mexico","Netherlands","New Zealand","Norway","Pakistan","Panama","Peru","Philippines","Poland","Portugal","Puerto Rico","Romania","Russia","Singapore","Slovakia","Slovenia","South Africa","South Korea","Spain","Sweden",
		"Switzerland","Syria","Taiwan","Thailand","Turkey","Ukraine","United Arab Emirates","United Kingdom","USA","Uruguay","Venezuela");
	
	/**
	 * Runs every check instead of stopping at the first, collecting messages in order. If any
	 * check fails, it throws a single RuntimeException whose message joins them with newlines. For
	 * example, a port of 70 together with a max cast of 150 yields "URL port is out of range." and
	 * "Max casts is out of range." on two lines. Null counts as out of range for every bounded
	 * Integer. When all checks pass, the method returns with no side effects.
	 */
	public void validate(){
		List<String> aErr = new ArrayList<String>();
		if(mUrlPort == null || mUrlPort > SETTING_URL_PORT_MAX || mUrlPort < SETTING_URL_PORT_MIN){
			aErr.add("URL port is out of range.");
		}
		if(mAccountLockoutThreshold == null || mAccountLockoutThreshold > SETTING_ACCOUNT_LOCKOUT_MAX || mAccountLockoutThreshold < SETTING_ACCOUNT_LOCKOUT_MIN){
			aErr.add("Account lockout threshold is out of range.");
		}
		if(mMaximumPasswordAge == null || mMaximumPasswordAge > SETTING_PASSWORD_AGE_MAX || mMaximumPasswordAge < SETTING_PASSWORD_AGE_MIN){
			aErr.add("Maximum password aga is out of range.");
		}
		// The null test comes first, so getMinimumLength is never called on a missing policy.
		if(mPasswordPolicy == null || mPasswordPolicy.getMinimumLength() > SETTING_PASSWORD_LEN_MAX || mPasswordPolicy.getMinimumLength() < SETTING_PASSWORD_LEN_MIN){
			aErr.add("Minimum password length is out of range.");
		}
		if(mMaxCasts == null || mMaxCasts > SETTING_CAST_MAX || mMaxCasts < SETTING_CAST_MIN){
			aErr.add("Max casts is out of range.");
		}
		// Unlike the other checks, null passes here; only length is limited.
		if(mLoginPageWelcomeMsg != null && mLoginPageWelcomeMsg.length() > LOGIN_PAGE_WELCOME_MSG_MAX_LEN){
			aErr.add("Login page welcome message is too long.");
		}
		if(mMovieSearchLimit == null || mMovieSearchLimit > SETTING_SEARCH_MAX || mMovieSearchLimit < SETTING_SEARCH_MIN){
			aErr.add("Movie search limit is out of range.");
		}
		if(mHlsAudioGain == null || mHlsAudioGain > SETTING_AUDIO_GAIN_MAX || mHlsAudioGain < SETTING_AUDIO_GAIN_MIN){
			aErr.add("HLS audio gain is out of range.");
		}
		if(mHlsSegmentDuration == null || mHlsSegmentDuration > SETTING_SEGMENT_DURATION_MAX || mHlsSegmentDuration < SETTING_SEGMENT_DURATION_MIN){
			aErr.add("HLS segment duration is out of range.");
		}
		if(mHlsSegmentTranscodeLimit == null || mHlsSegmentTranscodeLimit > SETTING_SEGMENT_TRANSCODE_LIMIT_MAX || mHlsSegmentTranscodeLimit < SETTING_SEGMENT_TRANSCODE_LIMIT_MIN){
			aErr.add("HLS segment transcode limit is out of range.");
		}
		if(mHlsStreamQuality == null){
			aErr.add("HLS stream quality is invalid.");
		}
		// Null is rejected before the list lookup; any other value must match an entry exactly.
		if(mReleaseDateCountryName == null || !Settings.SETTING_COUNTRIES.contains(mReleaseDateCountryName)){
			aErr.add("Release date country is invalid.");
		}
		if(aErr.size() > 0){
			throw new RuntimeException(StringUtils.join(aErr, "\n"));
		}
	}
	
	public Integer getMaxCasts() {
		return mMaxCasts;
	}
	public void setMaxCasts(Integer aMaxCasts) {
		mMaxCasts = aMaxCasts;
	}
	public String getReleaseDateCountryName() {
		return mReleaseDateCountryName;
	}
	public void setReleaseDateCountryName(String aCountryName) {
		mReleaseDateCountryName = aCountryName;
	}
	public Integer getUrlPort() {
		return mUrlPort;
	}
	/**
	 * Compares with Objects.equals, so setting the same value, including null to null, leaves the
	 * flag alone. Only a real change, such as 8080 to 8081, sets mUrlPortChanged.
	 */
	public void setUrlPort(Integer aUrlPort) {
		if(!Objects.equals(mUrlPort, aUrlPort)){
			mUrlPort = aUrlPort;
			mUrlPortChanged = true;
		}
	}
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
	public Color getContentAreaBgColor() {
		return mContentAreaBgColor;
	}
	public void setContentAreaBgColor(Color aContentAreaBgColor) {
		mContentAreaBgColor = aContentAreaBgColor;
	}
	public Color getLoginPageBgColor() {
		return mLoginPageBgColor;
	}
	public void setLoginPageBgColor(Color aLoginPageBgColor) {
		mLoginPageBgColor = aLoginPageBgColor;
	}
	public String getLoginPageBgImage() {
		return mLoginPageBgImage;
	}
	public void setLoginPageBgImage(String aLoginPageBgImage) {
		mLoginPageBgImage = aLoginPageBgImage;
	}
	public String getLoginPageWelcomeMsg() {
		return mLoginPageWelcomeMsg;
	}
	public void setLoginPageWelcomeMsg(String aLoginPageWelcomeMsg) {
		mLoginPageWelcomeMsg = aLoginPageWelcomeMsg;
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
	
	/**
	 * Lists every field by reflection, one per line, including the changed flag and the embedded
	 * password policy.
	 */
	@Override
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * True once setUrlPort has stored a different value on this instance.
	 */
	public boolean isUrlPortChanged() {
		return mUrlPortChanged;
	}

	public boolean isUseUsers() {
		return mUseUsers;
	}
	public void setUseUsers(boolean aUseUsers) {
		mUseUsers = aUseUsers;
	}

	/**
	 * Returns a new list on each call. It holds the login page background image when one is set
	 * and is otherwise empty, so callers can modify it without touching this entity.
	 */
	public Collection<String> getImages(){
		Collection<String> aImages = new ArrayList<String>();
		if(mLoginPageBgImage != null){
			aImages.add(mLoginPageBgImage);			
		}
		return aImages;
	}

	public boolean isImportMovieInfo() {
		return mImportMovieInfo;
	}

	public void setImportMovieInfo(boolean aImportMovieInfo) {
		mImportMovieInfo = aImportMovieInfo;
	}

	public Integer getImportMoviesIncrement() {
		return mImportMoviesIncrement;
	}

	public void setImportMoviesIncrement(Integer aImportMoviesIncrement) {
		mImportMoviesIncrement = aImportMoviesIncrement;
	}

	public boolean isImportPaused() {
		return mImportPaused;
	}
	public void setImportPaused(boolean aImportPaused) {
		mImportPaused = aImportPaused;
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
	public void setShowPercentCompleteProgressBar(
			boolean aShowPercentCompleteProgressBar) {
		mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
	}
	public PasswordPolicy getPasswordPolicy() {
		return mPasswordPolicy;
	}
	public void setPasswordPolicy(PasswordPolicy aPasswordPolicy) {
		mPasswordPolicy = aPasswordPolicy;
	}
	public Integer getAccountLockoutThreshold() {
		return mAccountLockoutThreshold;
	}
	public void setAccountLockoutThreshold(Integer aAccountLockoutThreshold) {
		mAccountLockoutThreshold = aAccountLockoutThreshold;
	}
	public Integer getMaximumPasswordAge() {
		return mMaximumPasswordAge;
	}
	public void setMaximumPasswordAge(Integer aMaximumPasswordAge) {
		mMaximumPasswordAge = aMaximumPasswordAge;
	}
	/**
	 * Clones the given date so the caller's Calendar is not moved, then adds mMaximumPasswordAge
	 * days to get the expiry date. It returns the day difference DateUtility computes between now
	 * and that date, narrowed to int. A maximum age of 0 means no expiry and yields
	 * Integer.MAX_VALUE. Example: a last change 10 days ago with a 30-day maximum gives an expiry
	 * 20 days from now.
	 */
	public int getDaysToPasswordExpiration(Calendar aDateOfLastPasswordChange){
		if(mMaximumPasswordAge != 0){
			Calendar aExpire = (Calendar)aDateOfLastPasswordChange.clone();
			aExpire.add(Calendar.DATE, mMaximumPasswordAge);
			return (int)DateUtility.diffDayPeriods(Calendar.getInstance(), aExpire);
		}else{
			return Integer.MAX_VALUE;
		}
	}
	public Color getHeaderBgColor() {
		return mHeaderBgColor;
	}
	public void setHeaderBgColor(Color aHeaderBgColor) {
		mHeaderBgColor = aHeaderBgColor;
	}
	public Color getHeaderFgColor() {
		return mHeaderFgColor;
	}
	public void setHeaderFgColor(Color aHeaderFgColor) {
		mHeaderFgColor = aHeaderFgColor;
	}
	public Color getContentAreaFgColor() {
		return mContentAreaFgColor;
	}
	public void setContentAreaFgColor(Color aContentAreaFgColor) {
		mContentAreaFgColor = aContentAreaFgColor;
	}
	public boolean isExtractSubtitles() {
		return mExtractSubtitles;
	}
	public void setExtractSubtitles(boolean aExtractSubtitles) {
		mExtractSubtitles = aExtractSubtitles;
	}
}
