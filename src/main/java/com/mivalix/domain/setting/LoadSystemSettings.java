/*
 * Seeds the records the application needs before first use, then copies security state into the
 * in-memory ProtectionManager. load runs three steps in order: default settings, the two system
 * movie lists, then the admin user. Each step creates its record only when a lookup finds none.
 * load then calls updateUserListsOfMoviesLinks on the list repository. Order matters because the
 * new admin's personal lists are built from every list already in the repository. updateCache
 * reads settings, users and sessions into ProtectionManager and needs the settings row that load
 * creates.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.ProtectionManager;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.list.ListSortAttribute;
import com.mivalix.domain.stream.StreamQuality;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoadSystemSettings 
{
    /**
     * These defaults are used only when no settings row exists. Changing them affects new
     * installations, because createSystemSettings leaves an existing row untouched.
     */
    private static final boolean USE_USERS_DEFAULT = false;
    public static final boolean ACCESS_MEDIA_THROUGH_SERVER_DEFAULT = true;
    public static final int MOVIE_SEARCH_LIMIT_DEFAULT = 50;
    public static final int MAX_CASTS_DEFAULT = 30;
    public static final String LOGIN_PAGE_WELCOME_MSG_DEFAULT = "Movies by Lanternfield";
    public static final Color LOGIN_PAGE_BG_COLOR_DEFAULT = new Color(45, 97, 153);
    public static final Color CONTENT_AREA_BG_COLOR_DEFAULT = new Color( 221, 221, 221);
    public static final Color CONTENT_AREA_FG_COLOR_DEFAULT = new Color( 0, 0, 0);
    public static final Color HEADER_BG_COLOR_DEFAULT = new Color( 45, 97, 153);
    public static final Color HEADER_FG_COLOR_DEFAULT = new Color( 255, 255, 255);
    /**
     * Null means no login background image is set by default.
     */
    public static final String LOGIN_PAGE_BG_IMAGE_DEFAULT = null;
    public static final StreamQuality HLS_STREAM_QUALITY_DEFAULT = StreamQuality.high;
    public static final int HLS_SEGMENT_TRANSCODE_LIMIT_DEFAULT = 10;
    public static final int HLS_SEGMENT_DURATION_DEFAULT = 5;
    public static final int HLS_AUDIO_GAIN_DEFAULT = 0;
    public static final boolean HIDE_IMAGELESS_CAST_DEFAULT = false;
    public static final boolean HIDE_EXTERNAL_LINKS_DEFAULT = false;
    private static final int URL_PORT_DEFAULT = 80;
    public static final String RELEASE_DATE_CTRY_NAME_DEFAULT = "USA";
    public static final boolean ALLOW_CLEAR_PLAY_HISTORY_DEFAULT = true;
    public static final boolean ALLOW_EXTRACT_SUBTITLES = true;
    public static final boolean SHOW_PERCENT_COMPLETE_PROGRESS_BAR_DEFAULT = true;
    private static final int IMPORT_MOVIE_INCREMENT_DEFAULT = 30;
    /**
     * Passed unchanged to User.setPassword when the admin account is first created.
     */
    private static final String DEFAULT_ADMIN_PASSWORD = "21c081452a88618193e3b566c5c9284";
    private static final int ACCOUNT_LOCKOUT_THRESHOLD_DEFAULT = 0;
    /**
     * A history count of 1 makes PasswordPolicy.acceptable compare a new password against only the
     * first entry of the previous-password list.
     */
    private static final int PASSWORD_HISTORY_COUNT_DEFAULT = 1;
    /**
     * A minimum length of 0 makes acceptable skip the length rule, since that rule first tests for
     * a minimum above 0.
     */
    private static final int MINIMUM_PASSWORD_LENGTH_DEFAULT = 0;
    private static final int PASSWORD_AGE_DEFAULT = 0;
    /**
     * With all four flags false, acceptable adds no character-class errors.
     */
    private static final boolean PASSWORD_UPPERCASE_DEFAULT = false;
    private static final boolean PASSWORD_LOWERCASE_DEFAULT = false;
    private static final boolean PASSWORD_DIGIT_DEFAULT = false;
    private static final boolean PASSWORD_SPECIAL_DEFAULT = false;
    
    /**
     * Spring injects these repositories into the component before the container hands it to
     * callers.
     */
    @Autowired
    private SettingsRepository mSettingsRepository;
    @Autowired
    private ListOfMoviesRepository mListOfMoviesRepository;
    @Autowired
    private UserRepository mUserRepository;
    @Autowired
    private UserSessionRepository mUserSessionRepository;

    public void load()
    {
        createSystemSettings();
        // The system lists must exist before createSystemUsers, which gives a new admin one
        // UserMovieList for every list that all() returns.
        createSystemMovieLists();
        createSystemUsers();
        // Called on every load, even when nothing new was created.
        mListOfMoviesRepository.updateUserListsOfMoviesLinks();
    }

    /**
     * Changes only the flag on the loaded Settings object. ProtectionManager keeps its old enabled
     * state until updateCache runs.
     */
    public void turnOffProtection()
    {
        Settings aSettings = mSettingsRepository.findSettings();
        aSettings.setUseUsers(false);
    }

    /**
     * findSettings must return a row here, or isUseUsers throws NullPointerException, so load has
     * to run first.
     */
    public void updateCache()
    {
        Settings aSettings = mSettingsRepository.findSettings();
        ProtectionManager.setEnabled(aSettings.isUseUsers());
        Collection<User> aUsers = mUserRepository.all();
        Collection<UserSession> aSessions = mUserSessionRepository.all();
        // Users go through detach before they are cached. Sessions are cached without that call.
        mUserRepository.detach(aUsers);
        ProtectionManager.addUsers(aUsers);
        ProtectionManager.addSessions(aSessions);
    }
    
    private void createSystemSettings()
    {
        Settings aSettings = mSettingsRepository.findSettings();
        // An existing row is left exactly as stored, so repeated loads never overwrite saved
        // settings with these defaults.
        if (aSettings == null)
        {
            aSettings = new Settings();

            aSettings.setAccessMediaThroughServer(ACCESS_MEDIA_THROUGH_SERVER_DEFAULT);
            aSettings.setReleaseDateCountryName(RELEASE_DATE_CTRY_NAME_DEFAULT);
            aSettings.setHideExternalLinks(HIDE_EXTERNAL_LINKS_DEFAULT);
            aSettings.setHideImagelessCast(HIDE_IMAGELESS_CAST_DEFAULT);
            aSettings.setHlsAudioGain(HLS_AUDIO_GAIN_DEFAULT);
            aSettings.setHlsSegmentDuration(HLS_SEGMENT_DURATION_DEFAULT);
            aSettings.setHlsSegmentTranscodeLimit(HLS_SEGMENT_TRANSCODE_LIMIT_DEFAULT);
            aSettings.setHlsStreamQuality(HLS_STREAM_QUALITY_DEFAULT);
            aSettings.setContentAreaBgColor(CONTENT_AREA_BG_COLOR_DEFAULT);
            aSettings.setContentAreaFgColor(CONTENT_AREA_FG_COLOR_DEFAULT);
            aSettings.setHeaderBgColor(HEADER_BG_COLOR_DEFAULT);
            aSettings.setHeaderFgColor(HEADER_FG_COLOR_DEFAULT);
            aSettings.setLoginPageBgColor(LOGIN_PAGE_BG_COLOR_DEFAULT);
            aSettings.setLoginPageBgImage(LOGIN_PAGE_BG_IMAGE_DEFAULT);
            aSettings.setLoginPageWelcomeMsg(LOGIN_PAGE_WELCOME_MSG_DEFAULT);
            aSettings.setMaxCasts(MAX_CASTS_DEFAULT);
            aSettings.setMovieSearchLimit(MOVIE_SEARCH_LIMIT_DEFAULT);
            aSettings.setUrlPort(URL_PORT_DEFAULT);
            aSettings.setUseUsers(USE_USERS_DEFAULT);
            aSettings.setImportMoviesIncrement(IMPORT_MOVIE_INCREMENT_DEFAULT);
            aSettings.setAllowClearPlayHistory(ALLOW_CLEAR_PLAY_HISTORY_DEFAULT);            
            aSettings.setExtractSubtitles(ALLOW_EXTRACT_SUBTITLES);            
            aSettings.setShowPercentCompleteProgressBar(SHOW_PERCENT_COMPLETE_PROGRESS_BAR_DEFAULT);
            aSettings.setAccountLockoutThreshold(ACCOUNT_LOCKOUT_THRESHOLD_DEFAULT);
            aSettings.setMaximumPasswordAge(PASSWORD_AGE_DEFAULT);
            // The policy is attached before its fields are filled. That still works because the
            // settings hold this same instance, so the later setters reach it.
            PasswordPolicy aPasswordPolicy = new PasswordPolicy();
            aSettings.setPasswordPolicy(aPasswordPolicy);
            aPasswordPolicy.setHistoryCount(PASSWORD_HISTORY_COUNT_DEFAULT);
            aPasswordPolicy.setContainDigit(PASSWORD_DIGIT_DEFAULT);
            aPasswordPolicy.setContainLowercase(PASSWORD_LOWERCASE_DEFAULT);
            aPasswordPolicy.setContainSpecial(PASSWORD_SPECIAL_DEFAULT);
            aPasswordPolicy.setContainUppercase(PASSWORD_UPPERCASE_DEFAULT);
            aPasswordPolicy.setMinimumLength(MINIMUM_PASSWORD_LENGTH_DEFAULT);
            // Validation runs on the complete object, password policy included, before add and
            // flush.
            aSettings.validate();
            mSettingsRepository.add(aSettings);
            // flush writes the row right away, so later steps of the same load can look it up.
            mSettingsRepository.flush();
        }
    }
    
    private void createSystemMovieLists()
    {
        // Each list is sorted on one system attribute. The third argument becomes that sort
        // attribute's sequence: 1 for the first list and 2 for the second.
        createMovieList("Recently Added", SystemAttributes.LAST_ADD_DATE, 1);
        createMovieList("Recently Viewed", SystemAttributes.LAST_PLAY_TIME, 2);
    }
    
    private void createMovieList(String aLabel, AttributeDesc aSortAttrDesc, int aSequence)
    {
        // The lookup by label among system lists makes repeated calls harmless. A different label
        // would create a further list.
        ListOfMovies aList = mListOfMoviesRepository.findSystemByName(aLabel);
        if (aList == null)
        {
            aList = new ListOfMovies();
            aList.setLabel(aLabel);
            aList.setGlobal(true);
            // Filter and sort attributes are cleared first. The sort list is then replaced below
            // with a single entry.
            aList.setListFilterAttributes(null);
            aList.setListSortAttributes(null);
            aList.setRandomSort(false);
            aList.setShareWithList(false);
            aList.setSystem(true);
            // The list starts with no movies.
            aList.updateMovies(new ArrayList<>());
            List<ListSortAttribute>aListSortAttributes;
            aListSortAttributes = new ArrayList<ListSortAttribute>();
            ListSortAttribute aSortAttr = new ListSortAttribute();
            aSortAttr.setAttributeName(aSortAttrDesc.getName());
            // Descending order puts the largest value of the sort attribute first.
            aSortAttr.setAscending(false);
            // The back-reference ties the sort attribute to the list that owns it.
            aSortAttr.setListOfMovies(aList);
            aSortAttr.setSequence(aSequence);
            aListSortAttributes.add(aSortAttr);
            aList.setListSortAttributes(aListSortAttributes);
            mListOfMoviesRepository.add(aList);
            mListOfMoviesRepository.flush();
        }
    }

    private void createSystemUsers()
    {
        // The admin is found by the literal name "admin". If no user has that name, a new admin is
        // created on the next load.
        User aUser = mUserRepository.findByName("admin");
        if (aUser == null)
        {
            aUser = new User();
            // The lists are built before the user is saved, and each UserMovieList points back at
            // this still-unsaved User.
            aUser.setUserMovieLists(createUserMovieLists(aUser));
            aUser.setPassword(DEFAULT_ADMIN_PASSWORD);
            // Per-user display and streaming values are left null, while the account flags below
            // are set explicitly.
            aUser.setAccessMediaThroughServer(null);
            aUser.setAllowClearPlayHistory(null);
            aUser.setShowPercentCompleteProgressBar(null);
            aUser.setActive(true);
            aUser.setAllowPlayMovie(true);
            aUser.setFiltered(false);
            aUser.setFilteredUserMovieLists(null);
            aUser.setHideExternalLinks(null);
            aUser.setHideImagelessCast(null);
            aUser.setHideMediaFile(false);
            aUser.setHlsAudoGain(null);
            aUser.setHlsSegmentDuration(null);
            aUser.setHlsSegmentTranscodeLimit(null);
            aUser.setHlsStreamQuality(null);
            aUser.setContentAreaBgColor(null);
            aUser.setMovieSearchLimit(null);
            aUser.setMovieUsers(null);
            aUser.setName("admin");
            mUserRepository.add(aUser);
            mUserRepository.flush();            
        }
        // This call runs whether or not the admin was just created, so each load clears the
        // admin's failed login attempts.
        aUser.clearFailedLoginAttempts();
    }

    private List<UserMovieList> createUserMovieLists(User aUser)
    {
        List<UserMovieList> aList = new ArrayList<UserMovieList>();
        Collection<ListOfMovies> aListOfMovies = mListOfMoviesRepository.all();
        // The counter is pre-incremented, so sequences start at 1. With three lists the admin gets
        // 1, 2 and 3, in the order all() returns them.
        int i = 0;
        for (ListOfMovies aLoM : aListOfMovies)
        {
            UserMovieList aUserMovieList = new UserMovieList();
            aUserMovieList.setDisabled(false);
            aUserMovieList.setListOfMovies(aLoM);
            aUserMovieList.setUser(aUser);
            aUserMovieList.setSequence(++i);
            aList.add(aUserMovieList);
        }
        return aList;
    }
}
