/*
 * Serves remote settings, user-account and import-queue requests. Each public method takes a
 * request DTO, checks the caller through mInstanceData and ProtectionManager where needed, reads
 * or changes entities through the injected repositories, and has SettingAssembler or
 * MovieAssembler build the response. Methods that fill the import queue hold the mWait lock while
 * they add rows to mImportMovieRowRepository. They then run ExtractMovieIdentity on those rows,
 * flush, and post the changed rows through ImportMovieController, which is also told about pause
 * and delete changes. Admin-only methods call mustBeAdminUser first, and many then require admin
 * reauthentication for the session id. A few methods mark the current transaction rollback-only,
 * so work done while building a preview is not committed.
 */
package com.mivalix.remote.session;

import com.mivalix.common.DateUtility;
import com.mivalix.common.FileUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ProtectionManager;
import com.mivalix.common.StringUtility;
import com.mivalix.common.annotation.Session;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.maintenance.ExtensionFilterRepository;
import com.mivalix.domain.maintenance.ExtensionFilters;
import com.mivalix.domain.maintenance.LocationFilterRepository;
import com.mivalix.domain.maintenance.LocationFilters;
import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.ResultItem;
import com.mivalix.domain.movie.queue.CommandType;
import com.mivalix.domain.movie.queue.ExtractMovieIdentity;
import com.mivalix.domain.movie.queue.ExtractRule;
import com.mivalix.domain.movie.queue.ExtractRuleRepository;
import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.domain.movie.queue.ImportMovieInSeparateTransaction;
import com.mivalix.domain.movie.queue.ImportMovieRow;
import com.mivalix.domain.movie.queue.ImportMovieRowRepository;
import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.domain.movie.queue.MovieRowConfig;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;
import com.mivalix.domain.setting.LoadSystemSettings;
import com.mivalix.domain.setting.MovieRowConfigRepository;
import com.mivalix.domain.setting.PasswordPolicy;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserRepository;
import com.mivalix.domain.setting.UserSession;
import com.mivalix.domain.setting.UserSessionRepository;
import com.mivalix.init.ExtractEmbeddedSubtitlesTask;
import com.mivalix.init.InitializeEnvironment;
import com.mivalix.remote.assembler.MovieAssembler;
import com.mivalix.remote.assembler.SettingAssembler;
import com.mivalix.remote.dto.ErrorDTO;
import com.mivalix.remote.dto.movie.ClearTrailerAwaitingDownloadRequestDTO;
import com.mivalix.remote.dto.movie.ClearTrailerAwaitingDownloadResponseDTO;
import com.mivalix.remote.dto.movie.GetUsersResponseDTO;
import com.mivalix.remote.dto.movie.RestoreDefaultSettingsRequestDTO;
import com.mivalix.remote.dto.movie.RestoreDefaultSettingsResponseDTO;
import com.mivalix.remote.dto.movie.queue.AddAllMoviesToImportQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddAllMoviesToImportQueueResponseDTO;
import com.mivalix.remote.dto.movie.queue.AddPersonWithStaleDataRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddPersonWithStaleDataResponseDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedFilesRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedFilesResponseDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedPersonsToQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedPersonsToQueueResponseDTO;
import com.mivalix.remote.dto.movie.queue.ExpandImportListItemRequestDTO;
import com.mivalix.remote.dto.movie.queue.ExpandImportListItemResponseDTO;
import com.mivalix.remote.dto.movie.queue.LoadImportMovieQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.LoadImportMovieQueueResponseDTO;
import com.mivalix.remote.dto.movie.queue.SaveImportListItemDetailsRequestDTO;
import com.mivalix.remote.dto.movie.queue.SaveImportListItemDetailsResponseDTO;
import com.mivalix.remote.dto.setting.ApplyExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.ApplyExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.AuthLogInAsAnotherUserRequestDTO;
import com.mivalix.remote.dto.setting.AuthLogInAsAnotherUserResponseDTO;
import com.mivalix.remote.dto.setting.AuthUserRequestDTO;
import com.mivalix.remote.dto.setting.AuthUserResponseDTO;
import com.mivalix.remote.dto.setting.ChangePasswordRequestDTO;
import com.mivalix.remote.dto.setting.ChangePasswordResponseDTO;
import com.mivalix.remote.dto.setting.DeleteImportListMoviesRequestDTO;
import com.mivalix.remote.dto.setting.DeleteImportListMoviesResponseDTO;
import com.mivalix.remote.dto.setting.DeleteUserRequestDTO;
import com.mivalix.remote.dto.setting.DeleteUserResponseDTO;
import com.mivalix.remote.dto.setting.GetDefaultImporterConfigurationRequestDTO;
import com.mivalix.remote.dto.setting.GetDefaultImporterConfigurationResponseDTO;
import com.mivalix.remote.dto.setting.GetExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.GetExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.GetLogInAsInfoResponseDTO;
import com.mivalix.remote.dto.setting.GetMovieListsRequestDTO;
import com.mivalix.remote.dto.setting.GetMovieListsResponseDTO;
import com.mivalix.remote.dto.setting.GetPersonalizeInfoRequestDTO;
import com.mivalix.remote.dto.setting.GetPersonalizeInfoResponseDTO;
import com.mivalix.remote.dto.setting.GetSettingsRequestDTO;
import com.mivalix.remote.dto.setting.GetSettingsResponseDTO;
import com.mivalix.remote.dto.setting.GetUsersRequestDTO;
import com.mivalix.remote.dto.setting.LoadUserRequestDTO;
import com.mivalix.remote.dto.setting.LoadUserResponseDTO;
import com.mivalix.remote.dto.setting.PersonalizeInfoDTO;
import com.mivalix.remote.dto.setting.ReauthUserRequestDTO;
import com.mivalix.remote.dto.setting.SaveExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.SaveExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.SavePersonalizeInfoRequestDTO;
import com.mivalix.remote.dto.setting.SavePersonalizeInfoResponseDTO;
import com.mivalix.remote.dto.setting.SaveSettingsRequestDTO;
import com.mivalix.remote.dto.setting.SaveSettingsResponseDTO;
import com.mivalix.remote.dto.setting.SaveUserRequestDTO;
import com.mivalix.remote.dto.setting.SaveUserResponseDTO;
import com.mivalix.remote.dto.setting.ShowAddMoviesForUpdateRequestDTO;
import com.mivalix.remote.dto.setting.ShowAddMoviesForUpdateResponseDTO;
import com.mivalix.remote.dto.setting.SignOutRequestDTO;
import com.mivalix.remote.dto.setting.SignOutResponseDTO;
import com.mivalix.remote.dto.setting.SynchronizeURLSettingsRequestDTO;
import com.mivalix.remote.dto.setting.SynchronizeURLSettingsResponseDTO;
import com.mivalix.remote.dto.setting.TestExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.TestExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.TogglePauseQueueRequestDTO;
import com.mivalix.remote.dto.setting.TogglePauseQueueResponseDTO;
import com.mivalix.view.ReauthUserResponseDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.ini4j.Wini;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Session
public class SettingSession {
    private static Logger sLogger = Logger.getLogger(SettingSession.class);

    @Autowired
    private SettingAssembler mSettingAssembler;
    @Autowired
    private MovieAssembler mMovieAssembler;
    @Autowired
    private ListOfMoviesRepository mListOfMoviesRepository;
    @Autowired
    private LocationFilterRepository mLocationFilterRepository;
    @Autowired
    private ExtensionFilterRepository mExtensionFilterRepository;
    @Autowired
    private MediaFileLocations mMediaFileLocations;
    @Autowired
    private ScrapperConfigRowRepository mScrapperConfigRowRepository;
    @Autowired
    private SettingsRepository mSettingsRepository;
    @Autowired
    private UserRepository mUserRepository;
    @Autowired
    private UserSessionRepository mUserSessionRepository;
    @Autowired
    private ImportMovieController mImportMovieController;
    @Autowired
    private InstanceData mInstanceData;
    @Autowired
    private MovieRepository mMovieRepository;
    @Autowired
    public ImportMovieRowRepository mImportMovieRowRepository;
    @Autowired
    private ExtractMovieIdentity mExtractMovieIdentity;
    @Autowired
    private ImportMovieInSeparateTransaction mImportMovieInSeparateTransaction;
    @Autowired
    private PersonRepository mPersonRepository;
    @Autowired
    private ExtractRuleRepository mExtractRuleRepository;
    @Autowired
    private MovieRowConfigRepository mMovieRowConfigRepository;

    /**
     * Matches paths that contain the word sample, in any case, directly after a space, dot,
     * hyphen, backslash or slash and directly before a dot. For example /films/Heat/sample.avi and
     * C:\films\Heat-Sample.mkv match, while /films/Sampled.avi and /films/Samples/heat.avi do not,
     * since sample is there followed by d or s.
     */
    private Pattern mSamplePattern = Pattern.compile("^(.*)([\\s\\.\\-\\\\/])(sample)(\\.)(.*)$", Pattern.CASE_INSENSITIVE);

    /**
     * Lock shared by the methods that fill the import queue, so two such requests on the same
     * instance cannot interleave their scans, row creation and flushes.
     */
    private Object mWait = new Object();

    public AddAllMoviesToImportQueueResponseDTO addAllMoviesToImportQueue(AddAllMoviesToImportQueueRequestDTO
            aRequestDTO) {
        // Stays 0 when no movies are found; otherwise it becomes the number of movies that get a
        // queue row.
        Integer aAddCount = 0;

        synchronized (mWait) {
            ScrapperStrategy aScrapperStrategy = null;
            ListOfMovies aListOfMovies = null;
            List<Movie> aMovies = new ArrayList<Movie>();
            List<ImportMovieRow> aRows = new ArrayList<ImportMovieRow>();

            // With a strategy in the request, a copy of the default movie strategy is overwritten
            // from the DTO. Without one, aScrapperStrategy stays null and the shared config is
            // left without custom rows.
            if (aRequestDTO.getScrapperStrategyDTO() != null) {
                //Strategy was selected
                aScrapperStrategy = mScrapperConfigRowRepository.findMovieDefault().newCopy();
                mSettingAssembler.convertToScrapperStrategy(aScrapperStrategy, aRequestDTO.getScrapperStrategyDTO());
            }

            if (aRequestDTO.getUpdateMovieListDTO() != null) {
                //List was selected
                aListOfMovies = new ListOfMovies();
                mMovieAssembler.convertToListOfMovies(aRequestDTO.getUpdateMovieListDTO(), aListOfMovies, null, null);
                // Fetches up to 100000 results from offset 0 in one page, then loads each movie by
                // id; a list with 3 results yields 3 findById calls and later 3 queue rows.
                MovieSearchResults aResults = aListOfMovies.getMovieResults(0, 100000, null, false);
                if (!aResults.getItems().isEmpty()) {
                    for (ResultItem aItem : aResults.getItems()) {
                        aMovies.add(mMovieRepository.findById(aItem.getMovieId()));
                    }
                }
            } else {
                // Without a list in the request, every movie that findAllNotInQueue returns is
                // queued.
                aMovies = mMovieRepository.findAllNotInQueue();
            }


            if (!aMovies.isEmpty()) {
                aAddCount = aMovies.size();

                // One MovieRowConfig is created and persisted per call and shared by all rows
                // built here, so a custom strategy is stored once for the whole batch.
                MovieRowConfig aMovieRowConfig = new MovieRowConfig();
                mMovieRowConfigRepository.add(aMovieRowConfig);
                if (aScrapperStrategy != null) {

                    // Each copied strategy row is tied to the shared config and persisted, and
                    // then the config is flagged as a custom import configuration.
                    for (ScrapperConfigRow aRow : aScrapperStrategy.getRows()) {
                        aRow.setMovieRowConfig(aMovieRowConfig);
                        mScrapperConfigRowRepository.add(aRow);
                    }
                    aMovieRowConfig.setCustomImportConfig(true);
                }

                for (Movie aMovie : aMovies) {
                    createImportMovieRow(aRows, aMovieRowConfig, aMovie);
                }

                // Extraction runs on the whole batch, then the flush writes the rows before the
                // controller is notified of them.
                mExtractMovieIdentity.extract(aRows);
                mImportMovieRowRepository.flush();

                mImportMovieController.postQueueRowChange(aRows);
            }


        }

        // The paused flag is read after the lock is released, and the response carries it together
        // with the added count.
        boolean aPaused = mSettingsRepository.findSettings().isImportPaused();
        return new AddAllMoviesToImportQueueResponseDTO(aPaused, aAddCount);
    }

    /**
     * Builds one UPDATE_MOVIE row in QUEUED status from the movie's IMDB code, title and year, and
     * links it to the movie and the given config. It then persists the row and appends it to
     * aRows, which the caller later passes to extraction and posting.
     */
    void createImportMovieRow(List<ImportMovieRow> aRows, MovieRowConfig aMovieRowConfig, Movie aMovie) {
        ImportMovieRow aRow = new ImportMovieRow();
        aRow.setCommandType(CommandType.UPDATE_MOVIE);
        aRow.setIMDBCode(aMovie.getIMDBCode());
        aRow.setTitle(aMovie.getTitle());
        aRow.setYear(aMovie.getYear());
        aRow.setStatus(ImportStatus.QUEUED);
        aRow.setMovie(aMovie);
        aRow.setMovieRowConfig(aMovieRowConfig);
        mImportMovieRowRepository.add(aRow);
        aRows.add(aRow);
    }

    public AddPersonWithStaleDataResponseDTO addPersonWithStaleData(AddPersonWithStaleDataRequestDTO aRequestDTO) {
        synchronized (mWait) {
            Collection<Person> aPersons = new HashSet<Person>();
            // The cutoff is the current date passed through DateUtility.stripTime and moved back
            // one year; findByLastImportDate receives it together with a limit of 500.
            Calendar aNow = DateUtility.stripTime(Calendar.getInstance());
            aNow.add(Calendar.YEAR, -1);
            aPersons.addAll(mPersonRepository.findByLastImportDate(aNow, 500));

            // The HashSet drops duplicates as defined by Person.equals; the list is then sorted by
            // name ignoring case, and that order is what createImportMovieRows receives.
            List<Person> aPersonList = new ArrayList<Person>(aPersons);
            Collections.sort(aPersonList, new Comparator<Person>() {
                public int compare(Person aP1, Person aP2) {
                    return aP1.getName().compareToIgnoreCase(aP2.getName());
                }
            });

            mImportMovieController.createImportMovieRows(aPersonList);

            boolean aPaused = mSettingsRepository.findSettings().isImportPaused();
            return new AddPersonWithStaleDataResponseDTO(aPaused);
        }
    }

    public AddUnimportedFilesResponseDTO addUnimportedFiles(AddUnimportedFilesRequestDTO aRequestDTO) {
        synchronized (mWait) {
            // Starts from every file that MediaFileLocations reports and narrows the list in three
            // passes: sample files, files already attached to a movie, and files already in the
            // queue.
            List<String> aAllMediaFiles = mMediaFileLocations.getAllFiles();

            //remove sample files
            Collection<String> aSampleFiles = new ArrayList<String>();
            for (String aFile : aAllMediaFiles) {
                if (mSamplePattern.matcher(aFile).find()) {
                    aSampleFiles.add(aFile);
                }
            }
            aAllMediaFiles.removeAll(aSampleFiles);

            //remove files that are already used
            Collection<String> aUsedFiles = new ArrayList<String>();
            Map<String, String> aFileMap = mMovieRepository.buildPathToTitleMap();
            for (String aFilePath : aAllMediaFiles) {
                // The absolute path is used for the map lookup, while the original string is what
                // gets removed from the list.
                String aPath = FileUtility.getAbsoluteFilepath(new File(aFilePath));
                if (aFileMap.containsKey(aPath)) {
                    aUsedFiles.add(aFilePath);
                }
            }
            aAllMediaFiles.removeAll(aUsedFiles);

            //remove files that are already in the queue
            Collection<ImportMovieRow> aIMRs = mImportMovieRowRepository.all();
            // Queue rows are matched by their exact file path string, without the absolute-path
            // conversion used above; contains and remove act on the first equal entry only.
            for (ImportMovieRow aIMR : aIMRs) {
                String aFilepath = aIMR.getFilepath();
                if (aAllMediaFiles.contains(aFilepath)) {
                    aAllMediaFiles.remove(aFilepath);
                }
            }

            //add files that are found
            List<ImportMovieRow> aRows = new ArrayList<ImportMovieRow>();
            // Sorting puts the new IMPORT_MOVIE rows in lexicographic path order, for example
            // /a/x.mkv before /b/a.mkv.
            Collections.sort(aAllMediaFiles);
            for (String aFilePath : aAllMediaFiles) {
                ImportMovieRow aRow = new ImportMovieRow();
                aRow.setFilepath(aFilePath);
                aRow.setCommandType(CommandType.IMPORT_MOVIE);
                aRow.setStatus(ImportStatus.QUEUED);
                mImportMovieRowRepository.add(aRow);
                aRows.add(aRow);
            }

            // An empty aRows still goes through extraction, flush and the controller post.
            mExtractMovieIdentity.extract(aRows);
            mImportMovieRowRepository.flush();
            mImportMovieController.postQueueRowChange(aRows);

            boolean aPaused = mSettingsRepository.findSettings().isImportPaused();
            return new AddUnimportedFilesResponseDTO(aPaused);
        }
    }

    public AddUnimportedPersonsToQueueResponseDTO addUnimportedPersonsToQueue(AddUnimportedPersonsToQueueRequestDTO
                                                                                      aRequestDTO) {
        synchronized (mWait) {
            Collection<Person> aPersons = new HashSet<Person>();
            // Every person that findUnimported returns is deduplicated through the HashSet and
            // sorted by name ignoring case before rows are created for them.
            aPersons.addAll(mPersonRepository.findUnimported());

            List<Person> aPersonList = new ArrayList<Person>(aPersons);
            Collections.sort(aPersonList, new Comparator<Person>() {
                public int compare(Person aP1, Person aP2) {
                    return aP1.getName().compareToIgnoreCase(aP2.getName());
                }
            });

            mImportMovieController.createImportMovieRows(aPersonList);

            boolean aPaused = mSettingsRepository.findSettings().isImportPaused();
            return new AddUnimportedPersonsToQueueResponseDTO(aPaused);
        }
    }

    public ApplyExtractionRulesResponseDTO applyExtractionRules(ApplyExtractionRulesRequestDTO aRequestDTO) {
        synchronized (mWait) {
            // An empty status list skips the lookup entirely. Matching rows get the extraction
            // rules applied for those statuses, are flushed and are posted, and finding no rows
            // means nothing is posted.
            if (!aRequestDTO.getItemStatuses().isEmpty()) {
                List<ImportMovieRow> aRows = mImportMovieRowRepository.findByStatuses(aRequestDTO.getItemStatuses());
                if (!aRows.isEmpty()) {
                    mImportMovieController.applyExtractionRules(aRows, aRequestDTO.getItemStatuses());
                    mImportMovieRowRepository.flush();

                    mImportMovieController.postQueueRowChange(aRows);
                }
            }
        }

        return new ApplyExtractionRulesResponseDTO();
    }

    public AuthLogInAsAnotherUserResponseDTO authLogInAsAnotherUser(AuthLogInAsAnotherUserRequestDTO aRequestDTO) {
        ErrorDTO aError = null;
        // Throws before any other check when the caller is not an admin; the UUID becomes the id
        // of the session built for the target user.
        User aAdminUser = mustBeAdminUser();
        String aSessionId = UUID.randomUUID().toString();

        // Checks run in order: admin account active, admin password, target user exists, target
        // user active. Only a wrong admin password counts as a failed attempt.
        if (!aAdminUser.isActive()) {
            aError = new ErrorDTO(null, "Your admin account is locked.");
        } else if (!aAdminUser.getPassword().equals(aRequestDTO.getPassword())) {
            aAdminUser.incrementFailedLoginAttempts();
            aError = new ErrorDTO(null, "Admin password is incorrect.");
        } else {
            User aUser = mUserRepository.findByName(aRequestDTO.getUsername());
            if (aUser == null) {
                aError = new ErrorDTO(null, "User does not exists.");
            } else {
                if (aUser.isActive()) {
                    // The assembler builds the session for the target user, and it is returned in
                    // the response; this method does not add it to mUserSessionRepository.
                    UserSession aUserSession = mSettingAssembler.convertToUserSession(aRequestDTO.getHostname(), aUser,
                            aSessionId);
                    aAdminUser.clearFailedLoginAttempts();
                    return mSettingAssembler.convertToAuthLogInAsAnotherUserResponseDTO(aUserSession);
                } else {
                    aError = new ErrorDTO(null, "Your user account is locked.");
                }
            }
        }

        // Reached only from a failing branch, each of which set aError, so the log line below can
        // read its text.
        AuthLogInAsAnotherUserResponseDTO aResponseDTO = new AuthLogInAsAnotherUserResponseDTO();
        aResponseDTO.setErrorDTOs(new ErrorDTO[]{aError});

        sLogger.warn("SECURITY: Admin tried to log in as user " + aRequestDTO.getUsername()
                + " and got error: " + aError.getText());

        return aResponseDTO;
    }

    public AuthUserResponseDTO authUser(AuthUserRequestDTO aRequestDTO) {
        // A new random session id is generated for every attempt, and the lookup below uses it
        // together with the user.
        String aSessionId = UUID.randomUUID().toString();
        ErrorDTO aError = null;
        User aUser = mUserRepository.findByName(aRequestDTO.getUsername());
        if (aUser == null) {
            // An unknown name and a wrong password give the same message, so the response does not
            // tell which one failed. A locked account is reported before the password is checked.
            aError = new ErrorDTO(null, "Username or password is incorrect.");
        } else if (!aUser.isActive()) {
            aError = new ErrorDTO(null, "Your user account is locked.");
        } else {
            if (aUser.getPassword().equals(aRequestDTO.getPassword())) {
                UserSession aUserSession = mUserSessionRepository.findByUserAndSessionId(aUser, aSessionId);
                if (aUserSession == null) {
                    aUserSession = mSettingAssembler.convertToUserSession(aRequestDTO.getHostname(), aUser, aSessionId);
                }
                aUserSession.setUpdateDate(Calendar.getInstance());
                // The session is added to mUserSessionRepository only when remember-me is set;
                // otherwise it is only returned in the response.
                if (aRequestDTO.isRememberMe()) {
                    mUserSessionRepository.add(aUserSession);
                }
                aUser.clearFailedLoginAttempts();
                return mSettingAssembler.convertToAuthUserResponseDTO(aUserSession);
            } else {
                aUser.incrementFailedLoginAttempts();
                aError = new ErrorDTO(null, "Username or password is incorrect.");
            }
        }

        AuthUserResponseDTO aResponseDTO = new AuthUserResponseDTO();
        aResponseDTO.setErrorDTOs(new ErrorDTO[]{aError});

        sLogger.warn("SECURITY: " + aRequestDTO.getUsername() + " tried to log in and got error: " + aError.getText());

        return aResponseDTO;
    }

    public ChangePasswordResponseDTO changePassword(ChangePasswordRequestDTO aRequestDTO) {
        ErrorDTO aError = null;
        User aUser = mInstanceData.getUser();
        String aPassword = aRequestDTO.getNewPassword();
        // The new password is encrypted up front; the comparison with the stored password below
        // uses this encrypted form, while the current-password check uses the request value as
        // given.
        String aEncryptedPassword = StringUtility.encrypt(aPassword);

        // Checks run in order: account active, current password, new password present, length
        // within User.PASSWORD_MAX_LENGTH, new password differing from the stored one. The first
        // failing check sets the single error.
        if (!aUser.isActive()) {
            aError = new ErrorDTO(null, "Your user account is locked.");
        } else if (!aUser.getPassword().equals(aRequestDTO.getCurrentPassword())) {
            aUser.incrementFailedLoginAttempts();
            aError = new ErrorDTO(null, "Incorrect current password.");
        } else if (aPassword == null) {
            aError = new ErrorDTO(null, "Invalid argument. Password is missing.");
        } else if (aPassword.length() > User.PASSWORD_MAX_LENGTH) {
            aError = new ErrorDTO(null, "Password length is too long.");
        } else if (!aEncryptedPassword.equals(aUser.getPassword())) {
            PasswordPolicy aPasswordPolicy = mInstanceData.getSettings().getPasswordPolicy();
            try {
                // PasswordPolicy.acceptable signals rejection by throwing, and the exception
                // message becomes the error text; it receives the previous-password list along
                // with the candidate.
                aPasswordPolicy.acceptable(aPassword, aUser.getPreviousPasswordList());

                //Change password perfect, persist password
                aUser.addPreviousPassword(aEncryptedPassword);
                aUser.setPassword(aEncryptedPassword);
                aUser.setLastPasswordChange(Calendar.getInstance());
                aUser.setChangePassword(false);
                aUser.clearFailedLoginAttempts();

                return new ChangePasswordResponseDTO();
            } catch (Exception e) {
                aError = new ErrorDTO(null, e.getMessage());
            }
        } else {
            aError = new ErrorDTO(null, "Password cannot be the same as your current password.");
        }

        ChangePasswordResponseDTO aResponseDTO = new ChangePasswordResponseDTO();
        aResponseDTO.setErrorDTOs(new ErrorDTO[]{aError});

        sLogger.warn("SECURITY: " + aUser.getName() + " tried to change password and got error: " + aError.getText());

        return aResponseDTO;
    }

    /**
     * Clears rows of the given type through the controller, passing null for the movie and for the
     * last argument.
     */
    public void clearImportMovieRows(String aType) {
        mImportMovieController.clearImportMovieRows(aType, null, null);
    }

    public ClearTrailerAwaitingDownloadResponseDTO clearTrailerAwaitingDownload(ClearTrailerAwaitingDownloadRequestDTO
                                                                                        aRequestDTO) {
        // An unknown movie id does nothing; otherwise only the trailer rows of that movie are
        // cleared.
        Movie aMovie = mMovieRepository.findById(aRequestDTO.getMovieId());
        if (aMovie != null) {
            mImportMovieController.clearImportMovieRows("trailer", aMovie, null);
        }
        return new ClearTrailerAwaitingDownloadResponseDTO();
    }

    public DeleteImportListMoviesResponseDTO deleteImportListMovies(DeleteImportListMoviesRequestDTO aRequestDTO) {
        //Make sure this transaction will be rolled back
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

        Collection<ImportMovieRow> aRows = new ArrayList<ImportMovieRow>();
        //Deletes happen in a separate transaction
        List<Long> aDeleteRowIds = mImportMovieInSeparateTransaction.deleteRows(aRequestDTO.getRowIds());
        // Each id that deleteRows returns becomes a placeholder row holding only that id and
        // DELETED status, and the list is posted to the controller.
        for (Long aRowId : aDeleteRowIds) {
            ImportMovieRow aRow = new ImportMovieRow();
            aRow.setId(aRowId);
            aRow.setStatus(ImportStatus.DELETED);
            aRows.add(aRow);
        }
        mImportMovieController.postQueueRowChange(aRows);

        return new DeleteImportListMoviesResponseDTO();
    }

    public DeleteUserResponseDTO deleteUser(DeleteUserRequestDTO aRequestDTO) {
        // Requires an admin caller with a current reauthentication for this session id.
        mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        Long aUserId = aRequestDTO.getUserId();
        User aUser = mUserRepository.findById(aUserId);
        if (aUser != null) {
            // The user's movie links and sessions are removed and flushed before the user itself
            // is deleted. An unknown id skips all of this, and the response still carries the
            // requested id.
            mUserRepository.deleteAllMovieUsers(Collections.singletonList(aUser));
            mUserSessionRepository.deleteAll(mUserSessionRepository.findByUser(aUser));
            mUserRepository.flush();
            mUserRepository.delete(aUser);
        }

        return mSettingAssembler.convertToDeleteResponseDTO(aUserId);
    }

    public ExpandImportListItemResponseDTO expandImportListItem(ExpandImportListItemRequestDTO aRequestDTO) {
        // The row found by id, or null when none exists, is passed unchanged to the assembler.
        ImportMovieRow aRow = mImportMovieRowRepository.findById(aRequestDTO.getRowId());
        return mSettingAssembler.convertToExpandImportListItemResponseDTO(aRow);
    }

    public GetDefaultImporterConfigurationResponseDTO getDefaultImporterConfiguration(GetDefaultImporterConfigurationRequestDTO
                                                                                              aRequestDTO) {
        //Force a rollback
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

        // Any change made while the default strategy is built is discarded by the rollback marked
        // above; the request flag chooses between the movie and the other default configuration.
        ScrapperStrategy aStrategy = mImportMovieController.getDefaultScrapperStrategy(aRequestDTO.isMovieConfig());
        return mSettingAssembler.convertToGetDefaultImporterConfigurationResponseDTO(aStrategy);
    }

    public GetExtractionRulesResponseDTO getExtractionRules(GetExtractionRulesRequestDTO aRequestDTO) {
        return mSettingAssembler.convertToGetExtractionRulesResponseDTO(mExtractRuleRepository.findAllSorted());
    }

    public GetLogInAsInfoResponseDTO getLogInAsInfo() {
        mustBeAdminUser();

        List<User> aUsers = mUserRepository.findActive();
        Iterator<User> aItr = aUsers.iterator();
        while (aItr.hasNext()) {
            User aUser = aItr.next();
            // Drops the first active user whose name is exactly admin, compared case-sensitively,
            // and then stops scanning.
            if (aUser.getName().equals("admin")) {
                aItr.remove();
                break;
            }
        }

        // When no other active user remains, the call fails with an exception rather than
        // returning an empty response.
        if (aUsers.isEmpty()) {
            throw new RuntimeException("There are no users to log in as.");
        }

        return mSettingAssembler.convertToGetLogInAsInfoResponseDTO(aUsers);
    }

    public GetMovieListsResponseDTO getMovieLists(GetMovieListsRequestDTO aRequestDTO) {
        // Returns lists owned by the current user, paged by the request's offset and max results.
        return mSettingAssembler.convertToGetMovieListsResponseDTO(mListOfMoviesRepository.findByUser(mInstanceData.getUser(), aRequestDTO.getOffset(),
                aRequestDTO.getMaxResults()));
    }

    public GetPersonalizeInfoResponseDTO getPersonalizeInfo(GetPersonalizeInfoRequestDTO aRequestDTO) {
        Settings aSettings = mSettingsRepository.findSettings();
        User aUser = mInstanceData.getUser();
        // Per-user colors apply only when user accounts are enabled and the caller is not an
        // admin. An admin, or anyone when accounts are off, gets the global colors from Settings.
        if (aSettings.isUseUsers() && !aUser.isAdmin()) {
            return mSettingAssembler.convertToGetPersonalizeInfoResponseDTO(aUser.getUserSettings().getContentAreaBackgroundColor(),
                    aUser.getUserSettings().getContentAreaForegroundColor(), aUser.getUserSettings().getHeaderBackgroundColor(),
                    aUser.getUserSettings().getHeaderForegroundColor());
        } else {
            return mSettingAssembler.convertToGetPersonalizeInfoResponseDTO(aSettings.getContentAreaBgColor(),
                    aSettings.getContentAreaFgColor(), aSettings.getHeaderBgColor(), aSettings.getHeaderFgColor());
        }
    }

    public GetSettingsResponseDTO getSettings(GetSettingsRequestDTO aRequestDTO) {
        User aUser = mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        Settings aSettings = mSettingsRepository.findSettings();
        // The repository results are wrapped in LocationFilters and ExtensionFilters, and they go
        // to the assembler with the settings, the default scrapper strategy and the admin user.
        LocationFilters aLocationFilters = new LocationFilters(mLocationFilterRepository.findAllOrdered());
        ExtensionFilters aExtensionFilters = new ExtensionFilters(mExtensionFilterRepository.all());
        ScrapperStrategy aScrapperStrategy = mScrapperConfigRowRepository.findDefault();
        return mSettingAssembler.convertToGetSettingsResponseDTO(aSettings, aLocationFilters, aExtensionFilters, aScrapperStrategy, aUser);
    }

    public GetUsersResponseDTO getUsers(GetUsersRequestDTO aRequestDTO) {
        User aUser = mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        List<User> aUsers = new ArrayList<User>(mUserRepository.all());
        // The caller is removed through equals, and the rest are sorted by name with
        // case-sensitive compareTo, so Zed sorts before amy.
        aUsers.remove(aUser);  //removing yourself from selection list
        Collections.sort(aUsers, new Comparator<User>() {
            public int compare(User aO1, User aO2) {
                return aO1.getName().compareTo(aO2.getName());
            }
        });
        return mSettingAssembler.convertToGetUsersResponseDTO(aUsers);
    }

    public LoadImportMovieQueueResponseDTO loadImportMovieQueue(LoadImportMovieQueueRequestDTO aRequestDTO) {
        //Update import queue
        Collection<ImportMovieRow> aRows = mImportMovieRowRepository.all();

        //Also return flag indicating if import is paused
        String aJsonData = mImportMovieController.buildJsonImportMovieCommand("deltas",
                mSettingsRepository.findSettings().isImportPaused(), aRows);
        return mSettingAssembler.convertToLoadImportMovieQueueResponseDTO(aJsonData);
    }

    public LoadUserResponseDTO loadUser(LoadUserRequestDTO aRequestDTO) {
        //Select the appropriate User object
        User aLoadUser;
        // A missing or non-positive id means a blank new user with fixed defaults: active, allowed
        // to play movies, unfiltered, media file hidden, and empty name and password.
        if (aRequestDTO.getUserId() != null && aRequestDTO.getUserId() > 0) {
            aLoadUser = mUserRepository.findById(aRequestDTO.getUserId());
        } else {
            //New User
            aLoadUser = new User();
            aLoadUser.setActive(true);
            aLoadUser.setAllowPlayMovie(true);
            aLoadUser.setFiltered(false);
            aLoadUser.setHideMediaFile(true);
            aLoadUser.setName("");
            aLoadUser.setPassword("");
        }

        //Only admin users can manage other users that are not admins
        User aUser = mInstanceData.getUser();
        // Runs after the user is loaded: the caller must be an admin and the loaded user must not
        // be one, so admin accounts cannot be opened through this method.
        if (!aUser.isAdmin() || (aLoadUser != null && aLoadUser.isAdmin())) {
            throw new RuntimeException("Permission denied");
        }

        // Reauthentication is checked only after the permission check has passed.
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        //Loading all global lists of movies
        List<ListOfMovies> aAllLoms = mListOfMoviesRepository.findGlobal();

        //Sort lists of movies
        Collections.sort(aAllLoms, new Comparator<ListOfMovies>() {
            public int compare(ListOfMovies aO1, ListOfMovies aO2) {
                return aO1.getLabel().compareTo(aO2.getLabel());
            }
        });

        return mSettingAssembler.convertToLoadUserResponseDTO(aLoadUser, aAllLoms, mInstanceData.getSettings());
    }

    /**
     * Returns the current user from mInstanceData, or throws Permission denied when that user is
     * not an admin. Callers rely on the exception to stop before they change anything.
     */
    private User mustBeAdminUser() {
        User aUser = mInstanceData.getUser();
        if (!aUser.isAdmin()) {
            throw new RuntimeException("Permission denied");
        }
        return aUser;
    }

    /**
     * Re-authenticates the admin user for the current session.
     */
    public ReauthUserResponseDTO reauthAdminUser(ReauthUserRequestDTO aRequestDTO) {
        String aSessionId = mInstanceData.getSessionId();
        ErrorDTO aError = null;
        // Checks run in order: caller is an admin, account is active, password matches. Only a
        // wrong password counts as a failed attempt.
        User aAdminUser = mustBeAdminUser();

        if (!aAdminUser.isActive()) {
            aError = new ErrorDTO(null, "Your user account is locked.");
        } else if (!aAdminUser.getPassword().equals(aRequestDTO.getPassword())) {
            aAdminUser.incrementFailedLoginAttempts();
            aError = new ErrorDTO(null, "Username or password is incorrect.");
        } else {
            // An existing stored session for this id gets a fresh update date; when none is
            // stored, the success response is still returned.
            UserSession aUserSession = mUserSessionRepository.findByUserAndSessionId(aAdminUser, aSessionId);
            if (aUserSession != null) {
                aUserSession.setUpdateDate(Calendar.getInstance());
            }
            aAdminUser.clearFailedLoginAttempts();
            return mSettingAssembler.convertToReauthUserResponseDTO(aSessionId);
        }

        ReauthUserResponseDTO aResponseDTO = new ReauthUserResponseDTO();
        aResponseDTO.setErrorDTOs(new ErrorDTO[]{aError});

        sLogger.warn("SECURITY: admin tried to log in and got error: " + aError.getText());

        return aResponseDTO;
    }

    public RestoreDefaultSettingsResponseDTO restoreDefaultSettings(RestoreDefaultSettingsRequestDTO aRequestDTO) {
        Settings aSettings = mSettingsRepository.findSettings();

        // Importer defaults are restored through the controller first. Then each global setting
        // below is reset to its LoadSystemSettings constant, except the welcome message, which is
        // set to a fixed literal.
        mImportMovieController.restoreDefaults();

        aSettings.setMaxCasts(LoadSystemSettings.MAX_CASTS_DEFAULT);
        aSettings.setReleaseDateCountryName(LoadSystemSettings.RELEASE_DATE_CTRY_NAME_DEFAULT);
        aSettings.setHideImagelessCast(LoadSystemSettings.HIDE_IMAGELESS_CAST_DEFAULT);
        aSettings.setHideExternalLinks(LoadSystemSettings.HIDE_EXTERNAL_LINKS_DEFAULT);
        aSettings.setLoginPageBgColor(LoadSystemSettings.LOGIN_PAGE_BG_COLOR_DEFAULT);
        aSettings.setLoginPageBgImage(LoadSystemSettings.LOGIN_PAGE_BG_IMAGE_DEFAULT);
        aSettings.setLoginPageWelcomeMsg("Movies by Sample Studio");
        aSettings.setContentAreaBgColor(LoadSystemSettings.CONTENT_AREA_BG_COLOR_DEFAULT);
        aSettings.setContentAreaFgColor(LoadSystemSettings.CONTENT_AREA_FG_COLOR_DEFAULT);
        aSettings.setHeaderBgColor(LoadSystemSettings.HEADER_BG_COLOR_DEFAULT);
        aSettings.setHeaderFgColor(LoadSystemSettings.HEADER_FG_COLOR_DEFAULT);
        aSettings.setShowPercentCompleteProgressBar(LoadSystemSettings.SHOW_PERCENT_COMPLETE_PROGRESS_BAR_DEFAULT);
        aSettings.setMovieSearchLimit(LoadSystemSettings.MOVIE_SEARCH_LIMIT_DEFAULT);
        aSettings.setAccessMediaThroughServer(LoadSystemSettings.ACCESS_MEDIA_THROUGH_SERVER_DEFAULT);
        aSettings.setAllowClearPlayHistory(LoadSystemSettings.ALLOW_CLEAR_PLAY_HISTORY_DEFAULT);
        aSettings.setExtractSubtitles(LoadSystemSettings.ALLOW_EXTRACT_SUBTITLES);
        aSettings.setHlsAudioGain(LoadSystemSettings.HLS_AUDIO_GAIN_DEFAULT);
        aSettings.setHlsSegmentDuration(LoadSystemSettings.HLS_SEGMENT_DURATION_DEFAULT);
        aSettings.setHlsSegmentTranscodeLimit(LoadSystemSettings.HLS_SEGMENT_TRANSCODE_LIMIT_DEFAULT);
        aSettings.setHlsStreamQuality(LoadSystemSettings.HLS_STREAM_QUALITY_DEFAULT);

        return new RestoreDefaultSettingsResponseDTO();
    }

    public SaveExtractionRulesResponseDTO saveExtractionRules(SaveExtractionRulesRequestDTO aRequestDTO) {
        //Add/Delete/Update extraction rules
        mSettingAssembler.convertToExtractionRules(mExtractRuleRepository.findAllSorted(), aRequestDTO.getExtractionRuleDTOs());

        // The response carries how many movie-import rows are in FAILED or QUEUED status once the
        // rules are saved.
        Integer aCount = mImportMovieRowRepository.findMovieImportCountByStatuses(Arrays.asList(ImportStatus.FAILED, ImportStatus.QUEUED));
        return mSettingAssembler.convertToSaveExtractionRulesResponseDTO(aCount);
    }

    public SaveImportListItemDetailsResponseDTO saveImportListItemDetails(SaveImportListItemDetailsRequestDTO
                                                                                  aRequestDTO) {
        ImportMovieRow aRow = mImportMovieRowRepository.findById(aRequestDTO.getRowId());
        // Every identity field is overwritten with whatever the request holds, and the row goes
        // back to QUEUED with its status message cleared; the flush comes before the controller is
        // notified.
        aRow.setFromEpisodeNumber(aRequestDTO.getFromEpisodeNumber());
        aRow.setToEpisodeNumber(aRequestDTO.getToEpisodeNumber());
        aRow.setIMDBCode(aRequestDTO.getIMDBCode());
        aRow.setPersonName(aRequestDTO.getPersonName());
        aRow.setSeasonNumber(aRequestDTO.getSeasonNumber());
        aRow.setEpisodeTitle(aRequestDTO.getEpisodeTitle());
        aRow.setTitle(aRequestDTO.getTitle());
        aRow.setYear(aRequestDTO.getYear());
        aRow.setStatus(ImportStatus.QUEUED);
        aRow.setStatusMessage(null);

        mImportMovieRowRepository.flush();

        mImportMovieController.postQueueRowChange(Arrays.asList(aRow));

        return new SaveImportListItemDetailsResponseDTO();
    }

    public SavePersonalizeInfoResponseDTO savePersonalizeInfo(SavePersonalizeInfoRequestDTO aRequestDTO) {
        PersonalizeInfoDTO aDTO = aRequestDTO.getPersonalizeInfoDTO();

        Settings aSettings = mSettingsRepository.findSettings();
        User aUser = mInstanceData.getUser();
        // Uses the same rule as getPersonalizeInfo: a non-admin with accounts enabled changes
        // their own colors, and everyone else changes the global colors.
        if (aSettings.isUseUsers() && !aUser.isAdmin()) {
            aUser.setContentAreaBgColor(aDTO.getContentAreaBackgroundColor());
            aUser.setContentAreaFgColor(aDTO.getContentAreaForegroundColor());
            aUser.setHeaderBgColor(aDTO.getHeaderBackgroundColor());
            aUser.setHeaderFgColor(aDTO.getHeaderForegroundColor());
        } else {
            aSettings.setContentAreaBgColor(aDTO.getContentAreaBackgroundColor());
            aSettings.setContentAreaFgColor(aDTO.getContentAreaForegroundColor());
            aSettings.setHeaderBgColor(aDTO.getHeaderBackgroundColor());
            aSettings.setHeaderFgColor(aDTO.getHeaderForegroundColor());
        }

        return new SavePersonalizeInfoResponseDTO();
    }

    public SaveSettingsResponseDTO saveSettings(SaveSettingsRequestDTO aRequestDTO) {
        User aUser = mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        Settings aSettings = mSettingsRepository.findSettings();
        ScrapperStrategy aScrapperStrategy = mScrapperConfigRowRepository.findDefault();

        // With accounts enabled, the admin password is replaced and its change date set, unless
        // the request sends the fixed marker literal compared below; the value is stored as
        // received.
        if (aRequestDTO.getUpdateSettingsDTO().isUseUsers()) {
            if (!"@@2@@_Default_Password_@@2@@".equals(aRequestDTO.getUpdateSettingsDTO().getAdminPassword())) {
                aUser.setPassword(aRequestDTO.getUpdateSettingsDTO().getAdminPassword());
                aUser.setLastPasswordChange(Calendar.getInstance());
            }
        }

        // The default strategy, the settings and both filter sets are updated from the request
        // before validation, so validate sees the new values; if it throws, nothing after it runs.
        mSettingAssembler.convertToScrapperStrategy(aScrapperStrategy, aRequestDTO.getScrapperStrategyDTO());
        mSettingAssembler.convertToSettings(aSettings, aRequestDTO);
        mSettingAssembler.convertToLocationFilters(aRequestDTO.getMediaFileSetupDTO().getLocationDTOs(), mLocationFilterRepository.findAllOrdered());
        mSettingAssembler.convertToExtensionFilters(aRequestDTO.getMediaFileSetupDTO().getExtensionDTOs(), mExtensionFilterRepository.all());

        //Validate settings
        aSettings.validate();

        //Flush changes for the initialization below
        mLocationFilterRepository.flush();
        // MediaFileLocations is reinitialized after the location filter flush, and the settings
        // are flushed after that.
        mMediaFileLocations.initialize(false);
        mSettingsRepository.flush();

        SaveSettingsResponseDTO aResponseDTO = new SaveSettingsResponseDTO();
        // The response asks for a screen refresh exactly when synchronizeMySettings switched
        // protection on or off.
        aResponseDTO.setRequiresScreenRefresh(synchronizeMySettings(aSettings));

        // The subtitle extraction task is enabled or disabled to match the saved setting.
        ExtractEmbeddedSubtitlesTask.setEnabled(aSettings.isExtractSubtitles());

        return aResponseDTO;
    }

    public SaveUserResponseDTO saveUser(SaveUserRequestDTO aRequestDTO) {
        mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());

        User aUser;
        Long aUserId = aRequestDTO.getUserId();
        // A null or zero id creates a new user; a nonzero id that no longer exists fails with an
        // exception instead of creating one.
        if (aUserId == null || aUserId == 0L) {
            aUser = new User();
        } else {
            aUser = mUserRepository.findById(aUserId);
            if (aUser == null) {
                throw new RuntimeException("Could not find user. Data has changed since you've last read it.  Please try again.");
            }
        }

        mSettingAssembler.convertToUser(aUser, aRequestDTO);
        aUser.clearFailedLoginAttempts();
        mUserRepository.add(aUser);
        // The user is flushed before updateUserListsOfMoviesLinks runs.
        mUserRepository.flush();

        mListOfMoviesRepository.updateUserListsOfMoviesLinks();

        return mSettingAssembler.convertToSaveUserResponseDTO(aUser);
    }

    public ShowAddMoviesForUpdateResponseDTO showAddMoviesForUpdate(ShowAddMoviesForUpdateRequestDTO aRequestDTO) {
        // Passing true selects the default movie strategy, the same choice
        // getDefaultImporterConfiguration makes for a movie request.
        ScrapperStrategy aScrapperStrategy = mImportMovieController.getDefaultScrapperStrategy(true);
        return mSettingAssembler.convertToShowAddMoviesForUpdateResponseDTO(aScrapperStrategy);
    }

    public SignOutResponseDTO signOut(SignOutRequestDTO aRequestDTO) {
        // Does nothing for an unknown user, a null session id, or a session not stored for that
        // user; the response is the same in every case.
        User aUser = mUserRepository.findByName(aRequestDTO.getUsername());
        if (aUser != null && aRequestDTO.getSessionId() != null) {
            UserSession aUserSession = mUserSessionRepository.findByUserAndSessionId(aUser, aRequestDTO.getSessionId());
            if (aUserSession != null) {
                mUserSessionRepository.delete(aUserSession);
            }
        }

        return new SignOutResponseDTO();
    }

    private boolean synchronizeMySettings(Settings aSettings) {
        // When the URL port changed, the value is written under section Service, key cw.url.port,
        // of the mysettings file, which is first created empty when missing. Any failure becomes a
        // RuntimeException whose message names only the path.
        if (aSettings.isUrlPortChanged()) {
            String aMySettingsPath = InitializeEnvironment.ENV.getMySettingsPath();
            try {
                if (!FileUtility.exists(aMySettingsPath)) {
                    FileUtility.touchFile(aMySettingsPath);
                }
                Wini ini = new Wini(new File(aMySettingsPath));
                ini.put("Service", "cw.url.port", aSettings.getUrlPort());
                ini.store();
            } catch (Exception e) {
                throw new RuntimeException("Unable to write to mysettings file: " + aMySettingsPath);
            }
        }

        // Protection is toggled only when its state differs from the use-users setting, and
        // turning it on also registers the current session id as authenticated for admin. The
        // result is true only when a toggle happened.
        if (ProtectionManager.isEnabled() != aSettings.isUseUsers()) {
            ProtectionManager.setEnabled(aSettings.isUseUsers());
            if (aSettings.isUseUsers())
                ProtectionManager.authUser(mInstanceData.getSessionId(), "admin");
            return true;
        } else {
            return false;
        }
    }

    public SynchronizeURLSettingsResponseDTO synchronizeURLSettings(SynchronizeURLSettingsRequestDTO aRequestDTO) {
        Settings aSetting = mSettingsRepository.findSettings();

        // A null port falls back to 80; the setting is written only when the value differs, and
        // the flush runs either way.
        Integer aNewPortValue = aRequestDTO.getURLPort() == null ? Integer.valueOf("80") : aRequestDTO.getURLPort();
        if (!aNewPortValue.equals(aSetting.getUrlPort())) {
            aSetting.setUrlPort(aNewPortValue);
        }

        mSettingsRepository.flush();

        return new SynchronizeURLSettingsResponseDTO();
    }

    public TestExtractionRulesResponseDTO testExtractionRules(TestExtractionRulesRequestDTO aRequestDTO) {
        //Make sure this transaction will be rolled back
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

        // The rules built from the DTOs are all enabled so each one takes part in the test, and
        // the rollback marked above keeps them from being stored.
        List<ExtractRule> aRules = mSettingAssembler.convertToExtractionRules(aRequestDTO.getExtractionRuleDTOs());

        //Enable all temp non-persistent rules
        for (ExtractRule aRule : aRules) {
            aRule.setEnabled(true);
        }

        ImportMovieRow aRow = null;
        // Without a test file, aRow stays null and the assembler receives null. With one, a
        // transient IMPORT_MOVIE row is run through the given rules only.
        if (aRequestDTO.getTestFile() != null) {
            aRow = new ImportMovieRow();
            aRow.setCommandType(CommandType.IMPORT_MOVIE);
            aRow.setFilepath(aRequestDTO.getTestFile());
            mExtractMovieIdentity.extract(aRules, aRow);
        }

        return mSettingAssembler.convertToTestExtractionRulesResponseDTO(aRow);
    }

    public TogglePauseQueueResponseDTO togglePauseQueue(TogglePauseQueueRequestDTO aRequestDTO) {
        Settings aSettings = mSettingsRepository.findSettings();
        // Flips the flag, for example from false to true, and flushes it. The workers are then
        // notified of the new value, and that value is returned.
        aSettings.setImportPaused(!aSettings.isImportPaused());
        mSettingsRepository.flush();

        //Notify the workers
        mImportMovieController.postPauseQueueMsg(aSettings.isImportPaused());

        //Returns the updated value
        return mSettingAssembler.convertToPauseQueueResponseDTO(aSettings.isImportPaused());
    }

    public boolean isExtractSubtitles() {
        // Reads the flag from the stored settings on each call.
        return mSettingsRepository.findSettings().isExtractSubtitles();
    }

    public void checkForAdminPermission() {
        // Combines the admin check with the reauthentication check for the current session id.
        mustBeAdminUser();
        ProtectionManager.checkAdminReauthRequired(mInstanceData.getSessionId());
    }
}
