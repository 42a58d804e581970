/*
 * Persistent application user mapped to the APP_USER table, holding credentials, permissions,
 * display colours, streaming options and links to the user's movie lists and list filters. Login
 * failures are counted and compared with the account lockout threshold from the global settings.
 * Those settings are reached through a settings repository that is looked up on first use, and a
 * user past the threshold is deactivated. The user named admin is handled apart: its active state
 * lives in a static flag shared by every instance, and setActive refuses it. Password history is
 * kept as one pipe-joined string, newest first.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.movie.MovieUser;
import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Type;
import org.springframework.util.Assert;

@Entity
@Table(name="APP_USER")
public class User extends AbstractEntity {

	/**
	 * Length limits exposed for callers; setName and setPassword do not check them.
	 */
	public static Integer NAME_MAX_LENGTH = 30; 
	public static Integer PASSWORD_MAX_LENGTH = 30; 
	
	@Column(name="NAME")
	private String mName;
	
	@Column(name="PASSWORD")
	private String mPassword;
	
	@Column(name="ALLOW_PLAY_MOVIE")
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	private boolean mAllowPlayMovie; 
	
	@Column(name="IS_ACTIVE")
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	private boolean mActive; 
	
	/**
	 * Every operation cascades to the lists, and they are loaded in order of each list's
	 * mSequence.
	 */
	@OneToMany(mappedBy="mUser", cascade=CascadeType.ALL)
	@OrderBy("mSequence")
	private List<UserMovieList> mUserMovieLists;
	
	@OneToMany(mappedBy="mUser", cascade=CascadeType.ALL)
	private Collection<FilteredUserMovieList> mFilteredUserMovieLists;
	
	@Column(name="IS_FILTERED")
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	private boolean mFiltered; 
	
	/**
	 * One-way link through the APP_USER_ID column on the movie-user rows. REMOVE is not in the
	 * cascade, so deleting a user does not delete these rows through this mapping.
	 */
	@OneToMany(cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH })
	@JoinColumn(name="APP_USER_ID")
	private Collection<MovieUser> mMovieUsers;
	
	@Column(name = "MOVIE_SEARCH_LIMIT")
	private Integer mMovieSearchLimit;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_HIDE_MEDIA_FILE")
	private boolean mHideMediaFile;
	
	/**
	 * Declared as Boolean rather than boolean, so the getter can return null and callers must
	 * check before unboxing.
	 */
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_HIDE_IMAGELESS_CAST")
	private Boolean mHideImagelessCast;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_HIDE_EXTERNAL_LINKS")
	private Boolean mHideExternalLinks;

	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "HOME_PAGE_BG_COLOR")
	private Color mContentAreaBgColor;

	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "HOME_PAGE_FG_COLOR")
	private Color mContentAreaFgColor;

	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "HEADER_BG_COLOR")
	private Color mHeaderBgColor;

	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "HEADER_FG_COLOR")
	private Color mHeaderFgColor;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_ACCESS_MEDIA_THROUGH_SERVER")
	private Boolean mAccessMediaThroughServer;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_ALLOW_CLEAR_PLAY_HISTORY")
	private Boolean mAllowClearPlayHistory;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_SHOW_PCT_COMPLETE_PROGRESS_BAR")
	private Boolean mShowPercentCompleteProgressBar;
	
	@Column(name="HLS_AUDIO_GAIN")
	private Integer mHlsAudoGain;
	
	@Column(name="HLS_SEGMENT_DURATION")
	private Integer mHlsSegmentDuration;
	
	@Column(name="HLS_SEGMENT_TRANSCODE_LIMIT")
	private Integer mHlsSegmentTranscodeLimit;
	
	@Column(name="HLS_STREAM_QUALITY")
	@Enumerated(EnumType.STRING)
	private StreamQuality mHlsStreamQuality;
	
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name="IS_CHANGE_PASSWORD")
	private boolean mChangePassword;
	
	@Column(name="PREVIOUS_PASSWORDS")
	private String mPreviousPasswords;
	
	/**
	 * Starts at zero for a new instance, so the first increment yields 1.
	 */
	@Column(name = "FAILED_LOGIN_ATTEMPTS")
	private Integer mFailedLoginAttempts = 0;
	
	@Column(name = "LAST_PASSWORD_CHANGE")
	private Calendar mLastPasswordChange;
	
	/**
	 * Not persisted; getSettingsRepository fills it on first use.
	 */
	@Transient
	private SettingsRepository mSettingsRepository;
	
	@Transient
	private UserSettings mUserSettings;
	
	public static final String ADMIN_USER = "admin";
	
	/**
	 * Static, so every User instance shares it and it is not stored in the table; no method in
	 * this class sets it back to true.
	 */
	private static boolean sAdminActive = true;

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		this.mName = aName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String aPassword) {
		this.mPassword = aPassword;
	}

	public boolean isAllowPlayMovie() {
		return mAllowPlayMovie;
	}

	public void setAllowPlayMovie(boolean aAllowPlayMovie) {
		this.mAllowPlayMovie = aAllowPlayMovie;
	}

	/**
	 * For admin the stored mActive column is ignored and the static flag decides.
	 */
	public boolean isActive() {
		if (isAdmin()) {
			return sAdminActive;
		}
		return mActive;
	}

	public void setActive(boolean aActive) {
		// Spring's Assert throws IllegalArgumentException when this is called on admin.
		Assert.isTrue(!isAdmin());
		this.mActive = aActive;
	}

	/**
	 * Creates an empty list on first access and keeps it in the field, so callers can iterate or
	 * add to it without a null check.
	 */
	public Collection<FilteredUserMovieList> getFilteredUserMovieLists() {
		if (mFilteredUserMovieLists == null) {
			mFilteredUserMovieLists = new ArrayList<FilteredUserMovieList>();
		}
		return mFilteredUserMovieLists;
	}
	
	public void setFilteredUserMovieLists(Collection<FilteredUserMovieList> aUserLists) {
		mFilteredUserMovieLists = aUserLists;
	}

	public boolean isFiltered() {
		return mFiltered;
	}

	public void setFiltered(boolean aFiltered) {
		this.mFiltered = aFiltered;
	}
	
	public void setMovieUsers(Collection<MovieUser> aMovieUsers) {
		this.mMovieUsers = aMovieUsers;
	}

	public UserSettings getUserSettings() {
		if (mUserSettings == null) {
			// Built once per instance from the global settings and this user, then cached in a
			// transient field.
			mUserSettings = new UserSettings(getSettingsRepository().findSettings(), this);
		}
		return mUserSettings;
	}

	public SettingsRepository getSettingsRepository() {
		if (mSettingsRepository == null) {
			// Resolved through ObjectFactory on the first call, since this field carries no
			// injection annotation.
			mSettingsRepository = ObjectFactory.lookup(SettingsRepository.class);
		}
		return mSettingsRepository;
	}

	public Integer getMovieSearchLimit() {
		return mMovieSearchLimit;
	}

	public void setMovieSearchLimit(Integer aMovieSearchLimit) {
		this.mMovieSearchLimit = aMovieSearchLimit;
	}

	public Boolean isHideImagelessCast() {
		return mHideImagelessCast;
	}

	public void setHideImagelessCast(Boolean mHideImagelessCast) {
		this.mHideImagelessCast = mHideImagelessCast;
	}

	public Boolean isHideExternalLinks() {
		return mHideExternalLinks;
	}

	public void setHideExternalLinks(Boolean mHideExternalLinks) {
		this.mHideExternalLinks = mHideExternalLinks;
	}

	public Color getContentAreaBgColor() {
		return mContentAreaBgColor;
	}

	public void setContentAreaBgColor(Color aContentAreaBgColor) {
		mContentAreaBgColor = aContentAreaBgColor;
	}

	public Boolean isAccessMediaThroughServer() {
		return mAccessMediaThroughServer;
	}

	public void setAccessMediaThroughServer(Boolean mAccessThroughServer) {
		this.mAccessMediaThroughServer = mAccessThroughServer;
	}

	public Integer getHlsAudoGain() {
		return mHlsAudoGain;
	}

	public void setHlsAudoGain(Integer mHlsAudoGain) {
		this.mHlsAudoGain = mHlsAudoGain;
	}

	public Integer getHlsSegmentDuration() {
		return mHlsSegmentDuration;
	}

	public void setHlsSegmentDuration(Integer mHlsSegmentDuration) {
		this.mHlsSegmentDuration = mHlsSegmentDuration;
	}


	public Integer getHlsSegmentTranscodeLimit() {
		return mHlsSegmentTranscodeLimit;
	}

	public void setHlsSegmentTranscodeLimit(Integer mHlsSegmentTranscodeLimit) {
		this.mHlsSegmentTranscodeLimit = mHlsSegmentTranscodeLimit;
	}

	public StreamQuality getHlsStreamQuality() {
		return mHlsStreamQuality;
	}

	public void setHlsStreamQuality(StreamQuality mHlsStreamQuality) {
		this.mHlsStreamQuality = mHlsStreamQuality;
	}

	public boolean isHideMediaFile() {
		return mHideMediaFile;
	}

	public void setHideMediaFile(boolean mHideMediaFile) {
		this.mHideMediaFile = mHideMediaFile;
	}
	
	/**
	 * A null, zero or negative id means a new list. An id not found among this user's lists also
	 * yields a new list rather than null. A new list has its user set but is not added to
	 * getUserMovieLists.
	 */
	public UserMovieList findOrCreateUserMovieList(Long aUserMovieListId) {
		UserMovieList aUserMovieList = null;
		if (aUserMovieListId != null &&  aUserMovieListId > 0) {
			aUserMovieList = findUserMovieListById(aUserMovieListId);
		}
		if (aUserMovieList == null) {
			aUserMovieList = new UserMovieList();
			aUserMovieList.setUser(this);
		}
		
		return aUserMovieList;
	}

	private UserMovieList findUserMovieListById(Long aUserMovieListId) {
		// Linear scan over this user's lists; the first list whose id equals the argument wins.
		for(UserMovieList aUserMovieList : getUserMovieLists()) {
			if (aUserMovieList.getId().equals(aUserMovieListId)) {
				return aUserMovieList;
			}
		}

		return null;
	}

	public List<UserMovieList> getUserMovieLists() {
		if (mUserMovieLists == null) {
			mUserMovieLists = new ArrayList<UserMovieList>();
		}
		return mUserMovieLists;
	}

	public void setUserMovieLists(List<UserMovieList> aUserMovieLists) {
		this.mUserMovieLists = aUserMovieLists;
	}

	public boolean isAdmin() {
		// Admin is recognised by name alone, so a user named exactly admin, with case counted,
		// gets the admin rules.
		return ADMIN_USER.equals(mName);
	}
	
	public boolean isFilteredBy(ListOfMovies aLom) {
		for (FilteredUserMovieList aFuml : getFilteredUserMovieLists()) {
			// Compared with ListOfMovies.equals, so any one filter entry for the list makes this
			// true.
			if (aFuml.getListOfMovies().equals(aLom)) {
				return true;
			}
		}
		return false;
	}
	
	public UserMovieList findUserMovieList(ListOfMovies aList) {
		for (UserMovieList aUML : getUserMovieLists()) {
			if (aUML.getListOfMovies().equals(aList)) {
				return aUML;
			}
		}
		return null;
	}

	public Boolean isAllowClearPlayHistory() {
		return mAllowClearPlayHistory;
	}

	public void setAllowClearPlayHistory(Boolean mAllowClearPlayHistory) {
		this.mAllowClearPlayHistory = mAllowClearPlayHistory;
	}

	public Boolean isShowPercentCompleteProgressBar() {
		return mShowPercentCompleteProgressBar;
	}

	public void setShowPercentCompleteProgressBar(Boolean mShowPercentCompleteProgressBar) {
		this.mShowPercentCompleteProgressBar = mShowPercentCompleteProgressBar;
	}

	public boolean isChangePassword() {
		return mChangePassword;
	}

	public void setChangePassword(boolean mChangePassword) {
		this.mChangePassword = mChangePassword;
	}

	public String getPreviousPasswords() {
		return mPreviousPasswords;
	}

	/**
	 * Keeps the history newest first with no repeats, and an existing entry is moved to the front.
	 * Example with a cap of 3 and history c|b|a: adding d gives d|c|b|a, so index 3 (a) is removed
	 * and d|c|b is stored; adding b instead gives b|c|a.
	 */
	public void addPreviousPassword(String aPreviousPassword) {
		if (mPreviousPasswords == null) {
			mPreviousPasswords = aPreviousPassword;
		} else {
			List<String> aList = new ArrayList<String>(getPreviousPasswordList());
			if (aList.contains(aPreviousPassword)) {
				aList.remove(aPreviousPassword);
			}
			aList.add(0, aPreviousPassword);
			if (aList.size() > Settings.SETTING_HISTORY_COUNT_MAX) {
				// The cast makes List.remove drop an entry by position rather than search for an
				// equal value.
				aList.remove((int)Settings.SETTING_HISTORY_COUNT_MAX);
			}
			mPreviousPasswords = StringUtils.join(aList, "|");
		}
	}
	
	public List<String> getPreviousPasswordList() {
		if (mPreviousPasswords != null && mPreviousPasswords.length() > 0) {
			// Returns a fixed-size view over the split array, which addPreviousPassword copies
			// into an ArrayList before changing it. StringUtils.split drops empty tokens, so a||b
			// yields two entries.
			return Arrays.asList(StringUtils.split(mPreviousPasswords, "|"));
		}
		
		// Returns null rather than an empty list when there is no history.
		return null;
	}

	public Integer getFailedLoginAttempts() {
		return mFailedLoginAttempts;
	}

	public void clearFailedLoginAttempts() {
		mFailedLoginAttempts = 0;
	}
	
	/**
	 * The count is raised before the check, so with a threshold of 3 the third failure deactivates
	 * the user. A threshold of 0 turns lockout off. The count is not reset here;
	 * clearFailedLoginAttempts does that.
	 */
	public void incrementFailedLoginAttempts() {
		mFailedLoginAttempts++;
		
		Integer aAccountLockoutThreshold = getUserSettings().getSettings().getAccountLockoutThreshold();
		if (aAccountLockoutThreshold != 0 && mFailedLoginAttempts >= aAccountLockoutThreshold) {
			if (isAdmin()) {
				// Admin cannot use setActive, so its lockout goes to the static flag and affects
				// every admin instance in this JVM.
				sAdminActive = false;
			} else {
				mActive = false;
			}
		}
	}

	public Calendar getLastPasswordChange() {
		return mLastPasswordChange;
	}

	public void setLastPasswordChange(Calendar aLastPasswordChange) {
		mLastPasswordChange = aLastPasswordChange;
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
}
