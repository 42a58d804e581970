/*
 * Handles remote requests about movies, series episodes, people, images, player settings, play
 * positions and per-user movie lists. Each public method reads ids and values from a request DTO
 * or plain arguments, loads entities through the injected repositories, and changes or reads them.
 * It then passes the entities to MovieAssembler, which builds the response DTO. The current user,
 * settings, username and session id come from InstanceData. Some preview and load methods mark the
 * current transaction rollback-only so their entity changes are discarded. Edits that affect
 * search flush the repository before reindexing through MovieIndexer.
 */
package com.mivalix.remote.session;

import com.mivalix.common.InstanceData;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.annotation.Session;
import com.mivalix.common.exception.ObjectNotFoundException;
import com.mivalix.domain.Application;
import com.mivalix.domain.Image;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieIndexer;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.PercentCompleteHelper;
import com.mivalix.domain.movie.PlayerSetting;
import com.mivalix.domain.movie.PlayerSettings;
import com.mivalix.domain.movie.RemoveUnusedItems;
import com.mivalix.domain.movie.UserMovieListRepository;
import com.mivalix.domain.movie.ViewHistory;
import com.mivalix.domain.movie.ViewHistoryRepository;
import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.domain.setting.UpdateFilePaths;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserAppMovieManager;
import com.mivalix.domain.setting.UserMovieList;
import com.mivalix.domain.setting.UserRepository;
import com.mivalix.remote.assembler.MovieAssembler;
import com.mivalix.remote.dto.LoginPageRequestDTO;
import com.mivalix.remote.dto.LoginPageResponseDTO;
import com.mivalix.remote.dto.movie.ClearPlayHistoryResponseDTO;
import com.mivalix.remote.dto.movie.ConfirmMovieListDeleteRequestDTO;
import com.mivalix.remote.dto.movie.ConfirmMovieListDeleteResponseDTO;
import com.mivalix.remote.dto.movie.GetAboutInformationRequestDTO;
import com.mivalix.remote.dto.movie.GetAboutInformationResponseDTO;
import com.mivalix.remote.dto.movie.GetCastRequestDTO;
import com.mivalix.remote.dto.movie.GetCastResponseDTO;
import com.mivalix.remote.dto.movie.GetCsmRequestDTO;
import com.mivalix.remote.dto.movie.GetCsmResponseDTO;
import com.mivalix.remote.dto.movie.GetFilmsRequestDTO;
import com.mivalix.remote.dto.movie.GetFilmsResponseDTO;
import com.mivalix.remote.dto.movie.GetImageResponseDTO;
import com.mivalix.remote.dto.movie.GetImagesRequestDTO;
import com.mivalix.remote.dto.movie.GetMediaSourceResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsForMovieListRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsForMovieListResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieListsForUserRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieListsForUserResponseDTO;
import com.mivalix.remote.dto.movie.GetMoviePlayInfoRequestDTO;
import com.mivalix.remote.dto.movie.GetMoviePlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.GetPersonDetailsRequestDTO;
import com.mivalix.remote.dto.movie.GetPersonDetailsResponseDTO;
import com.mivalix.remote.dto.movie.GetPlayerSettingsRequestDTO;
import com.mivalix.remote.dto.movie.GetPlayerSettingsResponseDTO;
import com.mivalix.remote.dto.movie.GetQueryAttributesResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleExtractionCandidatesResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForEpisodeResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForMovieResponseDTO;
import com.mivalix.remote.dto.movie.GetTrailerPlayInfoRequestDTO;
import com.mivalix.remote.dto.movie.GetTrailerPlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.LoadEpisodeRequestDTO;
import com.mivalix.remote.dto.movie.LoadEpisodeResponseDTO;
import com.mivalix.remote.dto.movie.LoadMovieListRequestDTO;
import com.mivalix.remote.dto.movie.LoadMovieListResponseDTO;
import com.mivalix.remote.dto.movie.LoadSeasonRequestDTO;
import com.mivalix.remote.dto.movie.LoadSeasonResponseDTO;
import com.mivalix.remote.dto.movie.LoadSeasonsRequestDTO;
import com.mivalix.remote.dto.movie.LoadSeasonsResponseDTO;
import com.mivalix.remote.dto.movie.NewMovieRequestDTO;
import com.mivalix.remote.dto.movie.NewMovieResponseDTO;
import com.mivalix.remote.dto.movie.RemoveUnusedItemsRequestDTO;
import com.mivalix.remote.dto.movie.RemoveUnusedItemsResponseDTO;
import com.mivalix.remote.dto.movie.SaveMovieListsRequestDTO;
import com.mivalix.remote.dto.movie.SaveMovieListsResponseDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingRequestDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingResponseDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingsRequestDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingsResponseDTO;
import com.mivalix.remote.dto.movie.UpdatePositionRequestDTO;
import com.mivalix.remote.dto.movie.update.DeleteMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.DeleteMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.GetModifyMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.GetModifyMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.GetModifyPersonRequestDTO;
import com.mivalix.remote.dto.movie.update.GetModifyPersonResponseDTO;
import com.mivalix.remote.dto.movie.update.ImportMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.ImportMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.ImportPersonRequestDTO;
import com.mivalix.remote.dto.movie.update.ImportPersonResponseDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonRequestDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonResponseDTO;
import com.mivalix.remote.dto.setting.UpdateFilePathsResponseDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.Assert;

/**
 * The class keeps no per-call state of its own: apart from the injected collaborators, it touches
 * the static attribute lists in SystemAttributes, which are sorted in place, and a static flag on
 * UserAppMovieManager.
 */
@Session
public class MovieSession {

  public static final String REQUIRED_FOR_IMPORTING_ERR_MSG = "Title is required for importing data.";

  /**
   * Per-request context: supplies the current User, the Settings, the username and the session id
   * used by several methods below.
   */
  @Autowired
  private InstanceData mInstanceData;

  @Autowired
  private MovieRepository mMovieRepository;

  @Autowired
  private MovieAssembler mMovieAssembler;

  @Autowired
  private PersonRepository mPersonRepository;

  @Autowired
  private RemoveUnusedItems mRemoveUnusedItems;

  /**
   * The domain Session, not the class annotation of the same simple name; it is written with its
   * full package for that reason, and its noFlushing call is made before loading in several
   * methods.
   */
  @Autowired
  private com.mivalix.domain.Session mSession;

  /**
   * Kept in step with movie edits: updateMovie, deleteMovie and updatePerson call it after their
   * entity changes.
   */
  @Autowired
  private MovieIndexer mMovieIndexer;

  /**
   * Used for identification during preview imports and for importing persons and trailers while
   * saving a movie.
   */
  @Autowired
  private ImportMovieController mImportMovieController;

  @Autowired
  private ViewHistoryRepository mViewHistoryRepository;

  @Autowired
  private UserRepository mUserRepository;

  @Autowired
  private SettingsRepository mSettingsRepository;

  @Autowired
  private UserMovieListRepository mUserMovieListRepository;

  @Autowired
  private ListOfMoviesRepository mListOfMoviesRepository;

  @Autowired
  private UpdateFilePaths mUpdateFilePaths;

  /**
   * With an episode id, settings go to that episode or, when all episodes are requested, to every
   * episode of its series that has a file. Without one, they go to the movie's own settings. A
   * missing PlayerSettings is created and attached first. Nothing is saved explicitly; the values
   * are written into loaded entities.
   */
  public UpdatePlayerSettingsResponseDTO updatePlayerSettings(UpdatePlayerSettingsRequestDTO aRequestDTO) {
    // Only assigned and used in the movie branch; the episode branch works through
    // applyPlayerSettings.
    PlayerSettings aSettings = null;

    if(aRequestDTO.getEpisodeId() != null) {
      Episode aEpisode = this.mMovieRepository.findEpisodeById(aRequestDTO.getEpisodeId());
      if(aRequestDTO.isAllEpisodes()) {
        // Example: a series with episodes A (has a file) and B (no file) gets settings only on A,
        // even when B was the episode named in the request.
        for(Episode e: aEpisode.getMovie().getEpisodes()) {
          if(e.getFile() != null) {
            applyPlayerSettings(aRequestDTO, e);
          }
        }
      } else {
        applyPlayerSettings(aRequestDTO, aEpisode);
      }
    } else {
      Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
      aSettings = aMovie.getDVDPlayerSettings();
      // Creates the settings object lazily, so movies never given settings keep none until first
      // updated.
      if(aSettings == null) {
        aSettings = new PlayerSettings();
        aMovie.setDVDPlayerSettings(aSettings);
      }
      this.mMovieAssembler.convertToPlayerSettings(aSettings, aRequestDTO);
    }
    return new UpdatePlayerSettingsResponseDTO();
  }

  /**
   * Same get-or-create step as the movie branch above, then copies the request values into the
   * episode's settings through the assembler; updatePlayerSettings calls it once per chosen
   * episode.
   */
  public void applyPlayerSettings(UpdatePlayerSettingsRequestDTO aRequestDTO, Episode aEpisode) {
    PlayerSettings aSettings;
    aSettings = aEpisode.getDVDPlayerSettings();
    if(aSettings == null) {
      aSettings = new PlayerSettings();
      aEpisode.setDVDPlayerSettings(aSettings);
    }
    this.mMovieAssembler.convertToPlayerSettings(aSettings, aRequestDTO);
  }

  /**
   * The request is not read; the lists come straight from the current user held in InstanceData,
   * together with the global settings.
   */
  public GetMovieListsForUserResponseDTO getMovieListsForUser(GetMovieListsForUserRequestDTO aRequestDTO) {
    User aUser = this.mInstanceData.getUser();
    Settings aSettings = this.mInstanceData.getSettings();
    List<UserMovieList> aUserMovieLists = aUser.getUserMovieLists();
    return this.mMovieAssembler.convertToGetMovieListsForUserResponseDTO(aUser, aUserMovieLists, aSettings);
  }

  public Integer getMovieCount() {
    return this.mMovieRepository.getCount();
  }

  /**
   * Throws ObjectNotFoundException for an unknown id instead of returning an empty response.
   */
  public GetMovieDetailsForMovieListResponseDTO getMovieDetailsForMovieList(GetMovieDetailsForMovieListRequestDTO aRequestDTO) {
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }
    return this.mMovieAssembler.convertToGetMovieDetailsForMovieListResponseDTO(aMovie);
  }

  /**
   * Builds trailer play info for a saved movie or for one still being created. An id of null or 0
   * means unsaved: a transient Movie is built from the request title, or "New Movie" when the
   * title is absent, and from the year when given. A supplied filename replaces the trailer
   * location before the response is built.
   */
  public GetTrailerPlayInfoResponseDTO getTrailerPlayInfo(GetTrailerPlayInfoRequestDTO aRequestDTO) {
    Movie aMovie = null;
    if(aRequestDTO.getMovieId() == null || aRequestDTO.getMovieId() == 0) {
      // Movie not saved yet
      aMovie = new Movie();
      if(aRequestDTO.getTitle() != null) {
        aMovie.setTitle(aRequestDTO.getTitle());
      } else {
        aMovie.setTitle("New Movie");
      }
      if (aRequestDTO.getYear() != null) {
        aMovie.setYear(aRequestDTO.getYear());
      }
    } else {
      // Existing movie
      aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    }
    // Only the existing-movie branch can reach this, when the repository finds no movie for the
    // id.
    if(aMovie == null) {
      throw new RuntimeException("Movie not found.");
    }
    if (aRequestDTO.getFilename() != null) {
      aMovie.setTrailerLocation(aRequestDTO.getFilename());
    }

    // Rollback-only keeps the overridden trailer location from being stored on an existing movie;
    // the response is still built from the changed in-memory movie.
    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

    return this.mMovieAssembler.convertToGetTrailerPlayInfoResponseDTO(aMovie, this.mInstanceData.getSessionId(),
                                                                       aRequestDTO.isSupportHLS(),
                                                                       aRequestDTO.isSupportVLC());
  }

  public GetModifyMovieResponseDTO getModifyMovie(GetModifyMovieRequestDTO aRequestDTO) {
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }
    return this.mMovieAssembler.convertToGetModifyMovieResponseDTO(aMovie);
  }

  /**
   * Gathers the detail view: the movie, an optional context person, and either season data or a
   * person. The user is looked up by username through the repository rather than taken from
   * InstanceData.
   */
  public GetMovieDetailsResponseDTO getMovieDetails(GetMovieDetailsRequestDTO aRequestDTO) {
    this.mSession.noFlushing();
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }

    Person aPerson = null;
    Person aContextPerson = null;

    if(aRequestDTO.getContextPersonId() != null) {
      aContextPerson = this.mPersonRepository.findById(aRequestDTO.getContextPersonId());
    }

    LoadSeasonsResponseDTO aLoadSeasonsResponseDTO = null;

    // An episode id wins: season data is loaded by reusing loadSeasons and any person id is then
    // ignored. Example: episode 5 and person 9 together give seasons and a null person.
    if(aRequestDTO.getEpisodeId() != null) {
      LoadSeasonsRequestDTO aLoadSeasonsRequestDTO = new LoadSeasonsRequestDTO();
      aLoadSeasonsRequestDTO.setEpisodeId(aRequestDTO.getEpisodeId());
      aLoadSeasonsRequestDTO.setMovieId(aRequestDTO.getMovieId());
      aLoadSeasonsResponseDTO = loadSeasons(aLoadSeasonsRequestDTO);
    } else if(aRequestDTO.getPersonId() != null) {
      aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
    }

    User aUser = this.mUserRepository.findByName(this.mInstanceData.getUsername());

    return this.mMovieAssembler.convertToGetMovieDetailPartsResponseDTO(aUser, aMovie, aContextPerson, aLoadSeasonsResponseDTO, aPerson);
  }

  /**
   * Chooses what to play and whether to resume. The result is a part for multipart movies or an
   * episode for series, a view history (non-null only when playback should resume from it), and
   * whether another episode or part follows. Each branch throws a RuntimeException when the
   * requested item cannot be played.
   */
  public GetMoviePlayInfoResponseDTO getMoviePlayInfo(GetMoviePlayInfoRequestDTO aRequestDTO) {
    User aUser = this.mInstanceData.getUser();

    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new RuntimeException("Movie not found.");
    }

    Long aEpisodeId = aRequestDTO.getEpisodeId();
    boolean aLookingForNextEpisode = aRequestDTO.isNext();
    Integer aMoviePart = aRequestDTO.getPart();
    Episode aEpisode = null;
    ViewHistory aViewHistory = null;
    Integer aPart = null;
    boolean aMore = false;

    // Series: either the requested episode (or the one after it) or the episode derived from the
    // user's last play.
    if(aMovie.isSeries()) {
      if(aEpisodeId != null) {
        // Episode was explicitly selected
        aEpisode = aMovie.getEpisodeById(aEpisodeId);
        if (aEpisode == null) {
          throw new RuntimeException("Episode does not exists");
       }
        // Asking for the next episode skips the history lookup, so the next playable episode
        // starts from the beginning with no resume.
        if(aLookingForNextEpisode) {
          aEpisode = aMovie.findNextPlayableEpisode(aEpisode);
          if(aEpisode == null) {
            throw new RuntimeException("End of Series");
          }
        } else {
          // Check if history for supplied episode exists
          aViewHistory = this.mViewHistoryRepository.findByKey(aUser, aMovie, aEpisode);
          if(aViewHistory != null) {
            // History close to either end is dropped, so the episode plays from the start rather
            // than resuming a few seconds in or just before the end.
            if (aViewHistory.isNearEnd() || aViewHistory.isNearBeginning()) {
              aViewHistory = null;
            }
          }
        }
      } else {
        aViewHistory = this.mViewHistoryRepository.findLastPlayedEpisodeOrPart(aUser, aMovie);
        if(aViewHistory != null) {
          // The last-played history is used only if its episode still belongs to this series.
          if(aViewHistory.getEpisode() != null && aMovie.getEpisodeById(aViewHistory.getEpisode().getId()) != null) {
            aEpisode = aViewHistory.getEpisode();
            // A finished episode moves play on. Example: last played episode 3 ended near its end,
            // so episode 4 starts fresh; if 3 was the last playable one, play wraps to the first
            // playable episode.
            if(aViewHistory.isNearEnd()) {
              aEpisode = aMovie.findNextPlayableEpisode(aEpisode);
              if(aEpisode == null) {
                // Last episode in series
                aEpisode = aMovie.findFirstPlayableEpisode();
              }
              aViewHistory = null;
            }
          } else {
            // History that names no episode, or one no longer in the series, is deleted and play
            // starts at the first playable episode.
            this.mViewHistoryRepository.delete(aViewHistory);
            aViewHistory = null;
            aEpisode = aMovie.findFirstPlayableEpisode();
          }
        } else {
          aEpisode = aMovie.findFirstPlayableEpisode();
        }

        // Only the history-driven path needs this check; the explicit-episode path already threw
        // when its episode was missing.
        if(aEpisode == null) {
          throw new RuntimeException("No playable episodes exists");
        }
      }
      // Tells the client whether a following playable episode exists after the one chosen.
      aMore = aMovie.findNextPlayableEpisode(aEpisode) != null;
    } else if(aMovie.isMultipart()) {
      // Multipart movie: parts are numbers, and part 1 is used as the starting part whenever no
      // usable history exists.
      if(aMoviePart != null) {
        if (!aMovie.isValidPart(aMoviePart)) {
          throw new RuntimeException("Invalid movie part");
        }

        aPart = aMoviePart;

        // As with episodes, asking for the next part ignores history, and running past the last
        // part is an error rather than a wrap-around.
        if(aLookingForNextEpisode) {
          aPart = aMovie.findNextPart(aPart);
          if(aPart == null) {
            throw new RuntimeException("End of movie");
          }
        } else {
          // Movie-level history (null episode) is kept only when it was recorded for this same
          // part. Example: requesting part 2 while history is at part 1 starts part 2 from the
          // beginning.
          aViewHistory = this.mViewHistoryRepository.findByKey(aUser, aMovie, null);
          if(aViewHistory != null) {
            if(!Objects.equals(aPart, aViewHistory.getPart())) {
              aViewHistory = null;
            } else if (aViewHistory.isNearEnd() || aViewHistory.isNearBeginning()) {
              aViewHistory = null;
            }
          }
        }
      } else {
        aViewHistory = this.mViewHistoryRepository.findLastPlayedEpisodeOrPart(aUser, aMovie);
        if(aViewHistory != null) {
          if(aViewHistory.getPart() != null && aMovie.isValidPart(aViewHistory.getPart())) {
            aPart = aViewHistory.getPart();
            // Example: history at part 2 near its end gives part 3 without resume; if part 2 was
            // the last, play goes back to part 1.
            if(aViewHistory.isNearEnd()) {
              aPart = aMovie.findNextPart(aPart);
              if(aPart == null) {
                // Last part
                aPart = 1;
              }
              aViewHistory = null;
            }
          } else {
            // Something is wrong with view history information.  Delete it.
            this.mViewHistoryRepository.delete(aViewHistory);
            aViewHistory = null;
            aPart = 1;
          }
        } else {
          aPart = 1;
        }
      }
      // True when a later part exists after the chosen one.
      aMore = aMovie.findNextPart(aPart) != null;
    } else {
      // Single movie: only movie-level history applies and no further item follows.
      aViewHistory = this.mViewHistoryRepository.findByKey(aUser, aMovie, null);
      if(aViewHistory != null) {
        // History carrying a part or an episode does not fit a single movie and is deleted.
        if(aViewHistory.getPart() != null || aViewHistory.getEpisode() != null) {
          // Something wrong with view history information.  Delete it.
          this.mViewHistoryRepository.delete(aViewHistory);
          aViewHistory = null;
        } else if (aViewHistory.isNearEnd() || aViewHistory.isNearBeginning()) {
          aViewHistory = null;
        }
      }
      aMore = false;
    }

    // aPart stays null unless the movie is multipart and aEpisode stays null unless it is a
    // series; the assembler also receives the client's HLS quality and playback capabilities.
    return this.mMovieAssembler.convertToGetPlayMovieInfoResponseDTO(aMovie, aPart, aEpisode, aMore, aViewHistory,
                                                                     aRequestDTO.getHlsQuality(),
                                                                     aRequestDTO.isSupportsHLS(),
                                                                     aRequestDTO.isSupportsVLC());
  }

  /**
   * Applies imported data to the movie and returns the result; the transaction is rolled back so nothing is saved.
   */
  public ImportMovieResponseDTO importMovie(ImportMovieRequestDTO aRequestDTO) {
    // Marked before any change is made, so every step below, including identification and import,
    // works on data that is never committed.
    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
    this.mSession.noFlushing();

    UpdateMovieDTO aUpdateMovieDTO = aRequestDTO.getUpdateMovieDTO();

    // An id above 0 loads the stored movie; otherwise a new Movie is created. The id must not be
    // null, since it is unboxed for this comparison.
    Movie aMovie = (aUpdateMovieDTO.getId() > 0 ? this.mMovieRepository.findById(aUpdateMovieDTO.getId()) : new Movie(true));

    this.mMovieAssembler.convertToMovie(aUpdateMovieDTO, aMovie, true, false);
    this.mImportMovieController.identifyAndImportMovie(aMovie);
    ImportMovieResponseDTO aResponseDTO;
    // The persisted movie id from the request is passed through so it is echoed back in the
    // response.
    aResponseDTO = this.mMovieAssembler.convertToImportMovieResponseDTO(aMovie, aUpdateMovieDTO.getPersistedMovieId());

    // A movie that was never stored is reported with id 0, the value that other methods here treat
    // as not yet saved.
    if(aMovie.isNew()) {
      aResponseDTO.getModifyMovieDTO().setId(0L);
    }

    return aResponseDTO;
  }

  /**
   * Saves an edited or new movie. An older persisted movie may be replaced and deleted first. The
   * new title and year must not clash with another movie. The movie is then updated from the DTO,
   * its persons and trailer are imported, and the result is flushed and reindexed.
   */
  public UpdateMovieResponseDTO updateMovie(UpdateMovieRequestDTO aRequestDTO) {
    this.mSession.noFlushing();
    UpdateMovieDTO aUpdateMovieDTO = aRequestDTO.getUpdateMovieDTO();

    Movie aPrevMovie = null;

    // When the DTO's id differs from the persisted movie id, that persisted movie is replaced.
    // Example: id 0 with persisted id 42 deletes movie 42. Flushing at once makes the delete
    // visible to the title-and-year lookup below.
    if(!Objects.equals(aUpdateMovieDTO.getId(), aUpdateMovieDTO.getPersistedMovieId()) && aUpdateMovieDTO.getPersistedMovieId() != null) {
      aPrevMovie = this.mMovieRepository.findById(aUpdateMovieDTO.getPersistedMovieId());
      if (aPrevMovie != null) {
        aPrevMovie.delete();
        this.mMovieRepository.flush();
      }
    }

    Movie aPossibleDupMovie = this.mMovieRepository.findByTitleAndYear(aUpdateMovieDTO.getTitle(), aUpdateMovieDTO.getYear());

    // A match is allowed only when it is the movie being edited. Example: editing movie 7 to its
    // own title and year passes; a match on movie 9 throws.
    if(aPossibleDupMovie != null && !aUpdateMovieDTO.getId().equals(aPossibleDupMovie.getId())) {
      throw new RuntimeException("Movie with this title and year already exists.");
    }

    // Same rule as importMovie: an id above 0 loads the stored movie, anything else creates a new
    // one.
    Movie aMovie = (aUpdateMovieDTO.getId() > 0 ? this.mMovieRepository.findById(aUpdateMovieDTO.getId()) : new Movie(true));

    this.mMovieAssembler.convertToMovie(aRequestDTO.getUpdateMovieDTO(), aMovie, false, true);
    // The response is built right after conversion, before the series cleanup, person import and
    // trailer steps below.
    UpdateMovieResponseDTO aResponseDTO = this.mMovieAssembler.convertToUpdateMovieResponseDTO(aMovie);

    // A series keeps its media on its episodes, so any movie-level file parts are cleared.
    if(aMovie.isSeries()) {
      aMovie.setDVDFileParts(null);
    }

    this.mImportMovieController.importPersons(aMovie);

    if(aUpdateMovieDTO.getTrailerURL() != null) {
      this.mImportMovieController.createImportTrailer(aMovie, aUpdateMovieDTO.getTrailerURL());
    }

    aMovie.isSubtitlesExtracted();

    // Changes are flushed before reindexing, so the index work comes after they reach the
    // database.
    this.mMovieRepository.flush();

    this.mMovieIndexer.reindexMovie(aMovie);

    // The replaced movie's index entry is removed only after the new movie has been indexed.
    if(aPrevMovie != null) {
      this.mMovieIndexer.deleteMovie(aPrevMovie);
    }

    return aResponseDTO;
  }

  /**
   * Preview of person import: the stored person is updated from the DTO and run through the import
   * controller. The response is built from the result, then the transaction is marked
   * rollback-only, so nothing is committed. The person id must match a stored person, since no
   * null check is made before conversion.
   */
  public ImportPersonResponseDTO importPerson(ImportPersonRequestDTO aRequestDTO) {
    this.mSession.noFlushing();
    Long aId = aRequestDTO.getUpdatePersonDTO().getId();
    Person aPerson = this.mPersonRepository.findById(aId);
    this.mMovieAssembler.convertToPerson(aRequestDTO.getUpdatePersonDTO(), aPerson);
    this.mImportMovieController.importPerson(aPerson);
    ImportPersonResponseDTO aResponseDTO = this.mMovieAssembler.convertToImportPersonResponseDTO(aPerson);
    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
    return aResponseDTO;
  }

  public NewMovieResponseDTO newMovie(NewMovieRequestDTO aRequestDTO) {
    return this.mMovieAssembler.convertToNewMovieResponseDTO();
  }

  /**
   * The movie is deleted only when found; the index entry is removed after the entity delete.
   */
  public DeleteMovieResponseDTO deleteMovie(DeleteMovieRequestDTO aRequestDTO) {
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie != null) {
      aMovie.delete();
    }

    this.mMovieIndexer.deleteMovie(aMovie);
    return new DeleteMovieResponseDTO();
  }

  /**
   * Asks for clean-up of exactly three kinds of item, persons, images and trailers, and returns
   * the summary lines that step reports.
   */
  public RemoveUnusedItemsResponseDTO removeUnusedItems(RemoveUnusedItemsRequestDTO aRequestDTO) {
    List<String> aSummary = new ArrayList<String>();
    List<String> aItems = new ArrayList<String>();
    aItems.add("PERSON");
    aItems.add("IMAGE");
    aItems.add("TRAILER");
    aSummary.addAll(this.mRemoveUnusedItems.execute(aItems));
    return this.mMovieAssembler.convertToRemoveUnusedItemsResponseDTO(aSummary);
  }

  /**
   * Updates a person's details after checking that no other person already has the new name. Then
   * it flushes and reindexes every movie linked to the person, so index entries built from those
   * movies pick up the change.
   */
  public UpdatePersonResponseDTO updatePerson(UpdatePersonRequestDTO aRequestDTO) {
    UpdatePersonDTO aUpdatePersonDTO = aRequestDTO.getUpdatePersonDTO();
    Person aPerson = this.mPersonRepository.findById(aUpdatePersonDTO.getId());
    if(aPerson == null) {
      throw new ObjectNotFoundException();
    }

    Person aPossibleDupPerson = this.mPersonRepository.findByName(aUpdatePersonDTO.getName());

    // Same-id matches are allowed, so renaming a person to their current name does not fail.
    if(aPossibleDupPerson != null && !aUpdatePersonDTO.getId().equals(aPossibleDupPerson.getId())) {
      throw new RuntimeException("Person with this name already exists.");
    }

    this.mMovieAssembler.convertToPerson(aUpdatePersonDTO, aPerson);

    UpdatePersonResponseDTO aResponseDTO = this.mMovieAssembler.convertToUpdatePersonResponseDTO(aPerson);

    this.mMovieRepository.flush();

    Collection<Movie> aMovies = aPerson.getMovies();
    this.mMovieIndexer.reindexMovies(aMovies);

    return aResponseDTO;
  }

  public GetModifyPersonResponseDTO getModifyPerson(GetModifyPersonRequestDTO aRequestDTO) {
    Person aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
    if(aPerson == null) {
      throw new ObjectNotFoundException();
    }
    return this.mMovieAssembler.convertToGetModifyPesonResponseDTO(aPerson);
  }

  /**
   * Sorts the shared static query-attribute list in place, by query attribute name and ignoring
   * case, so the order persists for every other user of that list. Example: "year", "Actor",
   * "title" become "Actor", "title", "year".
   */
  public GetQueryAttributesResponseDTO getQueryAttributes() {
    Collections.sort(SystemAttributes.LIST_QRY_ATTR_NAMES, new Comparator<AttributeDesc>() {
      @Override
      public int compare(AttributeDesc aO1, AttributeDesc aO2) {
        return aO1.getQueryAttributeName().compareToIgnoreCase(aO2.getQueryAttributeName());
      }
    });
    return this.mMovieAssembler.convertToGetQueryAttributeResponseDTO(SystemAttributes.LIST_QRY_ATTR_NAMES);
  }

  /**
   * Same in-place, case-insensitive sort as getQueryAttributes, applied to the shared
   * sort-attribute list.
   */
  public GetQueryAttributesResponseDTO getQuerySortAttributes() {
    Collections.sort(SystemAttributes.LIST_SORT_ATTR_NAMES, new Comparator<AttributeDesc>() {
      @Override
      public int compare(AttributeDesc aO1, AttributeDesc aO2) {
        return aO1.getQueryAttributeName().compareToIgnoreCase(aO2.getQueryAttributeName());
      }
    });
    return this.mMovieAssembler.convertToGetQueryAttributeResponseDTO(SystemAttributes.LIST_SORT_ATTR_NAMES);
  }

  /**
   * The login page is built only from the global settings; the request is not read.
   */
  public LoginPageResponseDTO loginPage(LoginPageRequestDTO aRequestDTO) {
    return this.mMovieAssembler.convertToLoginPageResponseDTO(this.mSettingsRepository.findSettings());
  }

  /**
   * An episode id takes priority over the movie id. An episode gives a single file; a movie gives
   * its whole file array. When nothing is found, or no files are set, the response gets an empty
   * list, false for subtitles and a null id.
   */
  public GetMediaSourceResponseDTO getMediaSource(Long aMovieId, Long aEpisodeId) {
    List<String> aFiles = null;
    boolean aSubtitlesExtracted = false;
    Long aMovieOrEpId = null;
    //
    //  Multi-part means movie maybe part 1 of "Kill Bill vol 1".
    //  Series means maybe it's part of "The Sopranos"
    //
    if(aEpisodeId != null) {
      //
      //
      // TODO: support Episode Parts
      //
      Episode aEpisode = this.mMovieRepository.findEpisodeById(aEpisodeId);
      if(aEpisode != null) {
        if(aEpisode.getDVDFile() != null) {
          aFiles = Arrays.asList(aEpisode.getDVDFile());
          aSubtitlesExtracted = aEpisode.isSubtitlesExtracted();
          aMovieOrEpId = aEpisode.getId();
        }
      }
    } else {
      Movie aMovie = this.mMovieRepository.findById(aMovieId);
      if(aMovie != null) {
        if(aMovie.getDVDFiles() != null) {
          aFiles = Arrays.asList(aMovie.getDVDFiles());
          aSubtitlesExtracted = aMovie.isSubtitlesExtracted();
          aMovieOrEpId = aMovie.getId();
        }
      }
    }
    if(aFiles == null) {
      aFiles = Collections.emptyList();
    }
    return this.mMovieAssembler.convertToGetMediaSourceResponseDTO(aFiles, aSubtitlesExtracted, aMovieOrEpId);
  }

  /**
   * Returns season data centred on the requested episode or, without one, on the movie's first
   * episode in list order. An unknown movie, an unknown episode or a movie with no episodes all
   * throw ObjectNotFoundException.
   */
  public LoadSeasonsResponseDTO loadSeasons(LoadSeasonsRequestDTO aRequestDTO) {
    Assert.notNull(aRequestDTO.getMovieId());
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }

    Episode aEpisode = null;

    if(aRequestDTO.getEpisodeId() != null) {
      aEpisode = aMovie.getEpisodeById(aRequestDTO.getEpisodeId());
      if(aEpisode == null) {
        throw new ObjectNotFoundException();
      }
    } else {
      if (aMovie.getEpisodes().isEmpty()) {
        throw new ObjectNotFoundException();
      } else {
        aEpisode = aMovie.getEpisodes().get(0);
      }
    }

    PercentCompleteHelper aPercentCompleteHelper = null;
    // Progress data is computed only when the user has chosen to see percent-complete bars;
    // otherwise the assembler gets null.
    if (this.mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar()) {
      aPercentCompleteHelper = new PercentCompleteHelper(this.mInstanceData.getUser(), aMovie);
    }

    return this.mMovieAssembler.convertToLoadSeasonsResponseDTO(aMovie, aEpisode, aPercentCompleteHelper);
  }

  /**
   * Picks the episode to show: the requested episode if it belongs to the movie, else the first
   * episode of the requested season. Example: season 2 with episodes [E201, E202] and no episode
   * id gives E201; an episode id not in the movie also falls back to the season.
   */
  public LoadSeasonResponseDTO loadSeason(LoadSeasonRequestDTO aRequestDTO) {
    Assert.notNull(aRequestDTO.getMovieId());
    Assert.notNull(aRequestDTO.getSeasonNumber() != null || aRequestDTO.getEpisodeId() != null);

    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());

    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }

    Episode aEpisode = null;

    if(aRequestDTO.getEpisodeId() != null) {
       aEpisode = aMovie.getEpisodeById(aRequestDTO.getEpisodeId());
    }

    if(aRequestDTO.getSeasonNumber() != null && aEpisode == null) {
      List<Episode> aEpisodes = aMovie.getEpisodesForSeason(aRequestDTO.getSeasonNumber());
      if(!aEpisodes.isEmpty() && aEpisode == null) {
        aEpisode = aEpisodes.get(0);
      }
    }

    // Thrown when neither lookup produced an episode, such as for an empty or unknown season.
    if(aEpisode == null) {
      throw new ObjectNotFoundException();
    }

    PercentCompleteHelper aPercentCompleteHelper = null;
    if (this.mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar()) {
      aPercentCompleteHelper = new PercentCompleteHelper(this.mInstanceData.getUser(), aMovie);
    }

    return this.mMovieAssembler.convertToLoadSeasonResponseDTO(aMovie, aEpisode, aPercentCompleteHelper);
  }

  /**
   * Loads the episode by id directly, without checking which movie it belongs to.
   */
  public LoadEpisodeResponseDTO loadEpisode(LoadEpisodeRequestDTO aRequestDTO) {
    Assert.notNull(aRequestDTO.getEpisodeId());
    Episode aEpisode = this.mMovieRepository.findEpisodeById(aRequestDTO.getEpisodeId());
    if(aEpisode == null) {
      throw new ObjectNotFoundException();
    }
    return this.mMovieAssembler.convertToLoadEpisodeResponseDTO(aEpisode);
  }

  /**
   * The person is optional and looked up only when an id is given; the movie must exist.
   */
  public GetCastResponseDTO getCast(GetCastRequestDTO aRequestDTO) {
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }
    Person aPerson = null;
    if(aRequestDTO.getPersonId() != null) {
      aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
    }
    User aUser = this.mInstanceData.getUser();
    return this.mMovieAssembler.convertToGetCastResponseDTO(aMovie, aPerson, aUser);
  }

  /**
   * Both the person and the movie must exist; each missing one throws ObjectNotFoundException.
   */
  public GetPersonDetailsResponseDTO getPersonDetails(GetPersonDetailsRequestDTO aRequestDTO) {
    Person aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
    if(aPerson == null) {
      throw new ObjectNotFoundException();
    }
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }
    User aUser = this.mInstanceData.getUser();
    return this.mMovieAssembler.convertToGetPersonBasicsResponseDTO(aUser, aPerson, aMovie);
  }


  /**
   * Unlike the season loaders, progress data is built here for all the person's movies without
   * checking the user setting.
   */
  public GetFilmsResponseDTO getFilms(GetFilmsRequestDTO aRequestDTO) {
    Person aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
    if(aPerson == null) {
      throw new ObjectNotFoundException();
    }
    PercentCompleteHelper aPercentCompleteHelper = new PercentCompleteHelper(this.mInstanceData.getUser(), aPerson.getMovies());
    GetFilmsResponseDTO aResponseDTO = this.mMovieAssembler.convertToGetFilmsResponseDTO(aPerson, aPercentCompleteHelper);
    return aResponseDTO;
  }

  public GetCsmResponseDTO getCsm(GetCsmRequestDTO aRequestDTO) {
    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie == null) {
      throw new ObjectNotFoundException();
    }
    return this.mMovieAssembler.convertToGetCSMResponseDTO(aMovie);
  }

  /**
   * A person id takes priority; the movie id is used only when no person id is given, and either
   * missing entity throws.
   */
  public GetImageResponseDTO getImages(GetImagesRequestDTO aRequestDTO) {
    List<Image> aImages;

    if(aRequestDTO.getPersonId() != null) {
      Person aPerson = this.mPersonRepository.findById(aRequestDTO.getPersonId());
      if(aPerson == null) {
        throw new ObjectNotFoundException();
      }
      aImages = aPerson.getImages();
    } else {
      Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
      if(aMovie == null) {
        throw new ObjectNotFoundException();
      }
      aImages = aMovie.getImages();
    }

    return this.mMovieAssembler.convertToGetImageResponseDTO(aRequestDTO, aImages);
  }

  /**
   * Records the play position as a view history keyed by user, movie and episode, creating one
   * when none exists. The user falls back to the account named "admin" when no username is set. An
   * unknown movie records nothing. Part, position, total time and links are all overwritten each
   * call, and add is called for both new and existing records.
   */
  public void updatePosition(UpdatePositionRequestDTO aRequestDTO) {
    User aUser = this.mUserRepository.findByName(this.mInstanceData.getUsername() == null ? "admin" : this.mInstanceData.getUsername());

    Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
    if(aMovie != null) {
      Episode aEpisode = null;
      if(aRequestDTO.getEpisodeId() != null) {
        aEpisode = this.mMovieRepository.findEpisodeById(aRequestDTO.getEpisodeId());
      }
      ViewHistory aViewHistory = this.mViewHistoryRepository.findByKey(aUser, aMovie, aEpisode);
      if(aViewHistory == null) {
        aViewHistory = new ViewHistory();
      }
      aViewHistory.setMovie(aMovie);
      aViewHistory.setEpisode(aEpisode);
      aViewHistory.setPart(aRequestDTO.getPart());
      aViewHistory.setPosition(aRequestDTO.getPosition());
      aViewHistory.setTotalTime(aRequestDTO.getMovieLength());
      aViewHistory.setUser(aUser);
      this.mViewHistoryRepository.add(aViewHistory);
    }
  }

  /**
   * Marked rollback-only at once, so loading a list for editing stores no changes; the permission
   * check means only users allowed to edit the list can load it.
   */
  public LoadMovieListResponseDTO loadMovieList(LoadMovieListRequestDTO aRequestDTO) {
    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
    User aUser = this.mInstanceData.getUser();
    UserMovieList aUserMovieList = this.mUserMovieListRepository.findById(aRequestDTO.getUserMovieListId());
    verifyUserAllowedToModifyMovieList(aUser, aUserMovieList);
    return this.mMovieAssembler.convertToLoadMovieListResponseDTO(aUserMovieList);
  }

  /**
   * Rules in order: a missing list means stale screen data; system lists can never be edited. With
   * user accounts enabled, admins may edit any list and other users only their own; without
   * accounts only admins may edit.
   */
  private void verifyUserAllowedToModifyMovieList(User aUser, UserMovieList aUserMovieList) {
    if(aUserMovieList == null) {
      throw new RuntimeException("Data on the screen has changed since you've last read it.  Please refresh and try again.");
    }
    if(aUserMovieList.getListOfMovies().isSystem()) {
      throw new RuntimeException("Cannot edit system movie lists.");
    }
    Settings aSettings = this.mInstanceData.getSettings();
    if(aSettings.isUseUsers()) {
      if(!aUser.isAdmin()) {
        if(!aUser.equals(aUserMovieList.getUser())) {
          throw new RuntimeException("Permission Denied.");
        }
      }
    } else {
      if (!aUser.isAdmin()) {
        throw new RuntimeException("Permission Denied.");
      }
    }
  }

  /**
   * Returns the filtered user movie lists of the list's underlying list of movies; a missing list
   * gives the stale-data error.
   */
  public ConfirmMovieListDeleteResponseDTO confirmMovieListDelete(ConfirmMovieListDeleteRequestDTO aRequestDTO) {
    UserMovieList aUserMovieList = this.mUserMovieListRepository.findById(aRequestDTO.getUserMovieListId());
    if(aUserMovieList == null) {
      throw new RuntimeException("Data on the screen has changed since you've last read it.  Please refresh and try again.");
    }
    return this.mMovieAssembler.convertToConfirmMovieListDeleteResponseDTO(aUserMovieList.getListOfMovies().getFilteredUserMovieLists());
  }

  /**
   * Treats the request as the complete, ordered set of the user's lists. Listed entries are
   * updated or created, with permission checks unless marked no-update. Lists absent from the
   * request are deleted after their own permission check. The remaining lists are renumbered in
   * request order, and the repository links are then refreshed.
   */
  public SaveMovieListsResponseDTO saveMovieLists(SaveMovieListsRequestDTO aRequestDTO) {
    User aUser = this.mInstanceData.getUser();

    List<UserMovieList> aUpdatedUMLs = new ArrayList<UserMovieList>();

    List<UserMovieList> aUserMovieLists = aUser.getUserMovieLists();
    List<ListOfMovies> aListsToUpdate = new ArrayList<ListOfMovies>();

    for(UpdateMovieListDTO aDTO: aRequestDTO.getUpdateMovieListDTOs()) {
      UserMovieList aUserMovieList = null;

      // A positive id is looked up only among the current user's own lists, not the whole
      // repository.
      if(aDTO.getUserMovieListId() != null && aDTO.getUserMovieListId() > 0) {
        aUserMovieList = findById(aDTO.getUserMovieListId(), aUserMovieLists);
        if(!aDTO.isNoUpdate()) {
          verifyUserAllowedToModifyMovieList(aUser, aUserMovieList);
        }
      } else {
        // A null or 0 id means a new list, created with an empty list of movies and owned by the
        // current user.
        aUserMovieList = new UserMovieList();
        aUserMovieList.setListOfMovies(new ListOfMovies());
        aUserMovieList.setUser(aUser);
      }

      ListOfMovies aListOfMovies = aUserMovieList.getListOfMovies();

      // System lists are kept as they are; only their position in the user's order can change.
      if(!aListOfMovies.isSystem()) {
        aUserMovieList.setDisabled(aDTO.isDisabled());
        // Content is converted for edited lists and always for new ones, even if marked no-update;
        // only new lists are added to the repository.
        if(!aDTO.isNoUpdate() || aDTO.getUserMovieListId() == null || aDTO.getUserMovieListId() == 0) {
          this.mMovieAssembler.convertToListOfMovies(aDTO, aListOfMovies, null, aUser);
          if(aDTO.getUserMovieListId() == null || aDTO.getUserMovieListId() == 0) {
             this.mListOfMoviesRepository.add(aListOfMovies);
          }
        }
      }
      aUpdatedUMLs.add(aUserMovieList);
      aListsToUpdate.add(aListOfMovies);
    }

    // Movie lists of the user that were not in the request are deleted.
    List<ListOfMovies> aLoMtoDelete = new ArrayList<ListOfMovies>();
    // Removes the kept lists from the user's own collection in place; what remains are the lists
    // to delete, each checked before its list of movies is queued.
    aUserMovieLists.removeAll(aUpdatedUMLs);
    for(UserMovieList aUserMovieList: aUserMovieLists) {
      verifyUserAllowedToModifyMovieList(aUser, aUserMovieList);
      aLoMtoDelete.add(aUserMovieList.getListOfMovies());
    }

    // Sequences start at 1 and follow request order. Example: three entries get 1, 2 and 3.
    int aSeq = 0;
    for(UserMovieList aUML: aUpdatedUMLs) {
      aSeq++;
      aUML.setSequence(aSeq);
    }

    aUser.setUserMovieLists(aUpdatedUMLs);

    // The deletes are flushed before updateUserListsOfMoviesLinks runs, then a static flag on
    // UserAppMovieManager is set to mark that an update is required.
    this.mListOfMoviesRepository.deleteAll(aLoMtoDelete);

    this.mListOfMoviesRepository.flush();

    this.mListOfMoviesRepository.updateUserListsOfMoviesLinks();

    UserAppMovieManager.setRequiresUpdate(true);

    return new SaveMovieListsResponseDTO();
  }

  /**
   * Linear search by id over the given lists; returns null when no list matches. Each list id must
   * be non-null, since equals is called on it.
   */
  private UserMovieList findById(Long aUserMovieListId, List<UserMovieList> aUserMovieLists) {
    for(UserMovieList l: aUserMovieLists) {
      if(l.getId().equals(aUserMovieListId)) {
        return l;
      }
    }
    return null;
  }

  /**
   * Changes one player setting on an episode, or on the movie when no episode id is given,
   * creating the settings object if absent. Track indices take the integer value; aspect, crop and
   * deinterlace mode take the string value. The setting must not be null: a switch on a null enum
   * throws NullPointerException.
   */
  public UpdatePlayerSettingResponseDTO updatePlayerSetting(UpdatePlayerSettingRequestDTO aRequestDTO) {
    PlayerSettings aSettings = null;

    if(aRequestDTO.getEpisodeId() != null) {
      Episode aEpisode = this.mMovieRepository.findEpisodeById(aRequestDTO.getEpisodeId());
      if(aEpisode == null) {
        throw new RuntimeException("Episode does not exists");
      }
      aSettings = aEpisode.getDVDPlayerSettings();
      if (aSettings == null) {
        aSettings = new PlayerSettings();
        aEpisode.setDVDPlayerSettings(aSettings);
      }
    } else {
      Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
      if(aMovie == null) {
        throw new RuntimeException("Movie does not exists");
      }
      aSettings = aMovie.getDVDPlayerSettings();
      if (aSettings == null) {
        aSettings = new PlayerSettings();
        aMovie.setDVDPlayerSettings(aSettings);
      }
    }

    PlayerSetting aSetting = aRequestDTO.getPlayerSetting();

    switch (aSetting) {
      case Audio:
        aSettings.setAudioTrackIndex(aRequestDTO.getIntegerValue());
        break;
      case Subtitle:
        aSettings.setSubtitleTrackIndex(aRequestDTO.getIntegerValue());
        break;
      case Aspect:
        aSettings.setAspectRatio(aRequestDTO.getStringValue());
        break;
      case Crop:
        aSettings.setCrop(aRequestDTO.getStringValue());
        break;
      case Deinterface:
        aSettings.setDeinterlaceMode(aRequestDTO.getStringValue());
        break;
    }
    return new UpdatePlayerSettingResponseDTO();
  }

  /**
   * Although a read, this attaches a new empty PlayerSettings to the episode or movie when none
   * exists. The title is the episode's full title or the movie title.
   */
  public GetPlayerSettingsResponseDTO getPlayerSettings(GetPlayerSettingsRequestDTO aRequestDTO) {
    PlayerSettings aSettings = null;
    String aTitle = null;

    if(aRequestDTO.getEpisodeId() != null) {
      Episode aEpisode = this.mMovieRepository.findEpisodeById(aRequestDTO.getEpisodeId());
      if(aEpisode == null) {
        throw new RuntimeException("Episode does not exists");
      }
      aTitle = aEpisode.getFullTitle();
      aSettings = aEpisode.getDVDPlayerSettings();
      if (aSettings == null) {
        aSettings = new PlayerSettings();
        aEpisode.setDVDPlayerSettings(aSettings);
      }
    } else {
      Movie aMovie = this.mMovieRepository.findById(aRequestDTO.getMovieId());
      if(aMovie == null) {
        throw new RuntimeException("Movie does not exists");
      }
      aTitle = aMovie.getTitle();
      aSettings = aMovie.getDVDPlayerSettings();
      if (aSettings == null) {
        aSettings = new PlayerSettings();
        aMovie.setDVDPlayerSettings(aSettings);
      }
    }

    return this.mMovieAssembler.convertToGetPlayerSettingsResponseDTO(aTitle, aSettings);
  }

  /**
   * Combines the Application object looked up through ObjectFactory with the current movie count.
   */
  public GetAboutInformationResponseDTO getAboutInformation(GetAboutInformationRequestDTO aRequestDTO) {
    Application aApp = ObjectFactory.lookup(Application.class);
    return this.mMovieAssembler.convertToGetAboutInformationResponseDTO(aApp, this.mMovieRepository.getCount());
  }

  /**
   * Deletes all of the current user's view history only when their settings allow it; otherwise it
   * throws "Access Denied."
   */
  public ClearPlayHistoryResponseDTO clearPlayHistory() {
    User aUser = this.mInstanceData.getUser();
    if(aUser.getUserSettings().isAllowClearPlayHistory()) {
      this.mViewHistoryRepository.deleteByUser(aUser);
    } else {
      throw new RuntimeException("Access Denied.");
    }
    return new ClearPlayHistoryResponseDTO();
  }

  public UpdateFilePathsResponseDTO updateFilePaths() {
    return new UpdateFilePathsResponseDTO(this.mUpdateFilePaths.updateFilepaths());
  }

  public GetSubtitleExtractionCandidatesResponseDTO getSubtitleExtractionCandidates() {
    // Lists movie ids and episode ids that have no subtitle check date yet, each from its own
    // repository query.
    return this.mMovieAssembler.convertToSubtitleExtractionCandidatesResponseDTO(this.mMovieRepository.getMovieIdsWithNoSubtitleCheckDate(), this.mMovieRepository.getEpisodeIdsWithNoSubtitleCheckDate());
  }

  /**
   * An unknown id gives a response with null files and a null checksum instead of an error.
   */
  public GetSubtitleInfoForMovieResponseDTO getSubtitleInfoForMovie(Long aMovieId) {
    Movie aMovie = this.mMovieRepository.findById(aMovieId);
    String[] aFiles = null;
    String aCheckSum = null;
    if(aMovie != null) {
      aFiles = aMovie.getDVDFiles();
      aCheckSum = aMovie.getSubtitleCheckSum();
    }
    return this.mMovieAssembler.convertToGetSubtitleInfoForMovieResponseDTO(aCheckSum, aFiles);
  }

  /**
   * Same as the movie version but for one episode file; an unknown id gives null values.
   */
  public GetSubtitleInfoForEpisodeResponseDTO getSubtitleInfoForEpisode(Long aEpisodeId) {
    Episode aEpisode = this.mMovieRepository.findEpisodeById(aEpisodeId);
    String aFile = null;
    String aCheckSum = null;
    if(aEpisode != null) {
      aFile = aEpisode.getDVDFile();
      aCheckSum = aEpisode.getSubtitleCheckSum();
    }
    return this.mMovieAssembler.convertToGetSubtitleInfoForEpisodeResponseDTO(aCheckSum, aFile);
  }

  /**
   * Stores the given checksum on the movie; the movie must exist, as no null check is made.
   */
  public void updateSubtitleCheckDateForMovie(Long aMovieId, String aCheckSum) {
    Movie aMovie = this.mMovieRepository.findById(aMovieId);
    aMovie.setSubtitleCheckSum(aCheckSum);
  }

  /**
   * Stores the checksum on the episode; the episode must exist.
   */
  public void updateSubtitleCheckDateForEpisode(Long aEpisodeId, String aCheckSum) {
    Episode aEpisode = this.mMovieRepository.findEpisodeById(aEpisodeId);
    aEpisode.setSubtitleCheckSum(aCheckSum);
  }
}
