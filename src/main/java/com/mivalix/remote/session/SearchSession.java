/*
 * Serves search requests from a remote client: autocomplete lookups for people, attribute values
 * and movies, custom list previews, the home page and the main movie search. Each public method
 * takes a request DTO, queries injected repositories or the index search, and passes the results
 * to SearchAssembler to build the response DTO. getHomePage runs movieSearch first and then loads
 * the ListOfMovies whose id is the search id in that response. The current user, settings and
 * session id come from the injected InstanceData. The autocomplete methods call noFlushing on the
 * domain session before they query.
 */
package com.mivalix.remote.session;

import com.mivalix.common.InstanceData;
import com.mivalix.common.annotation.Session;
import com.mivalix.domain.Application;
import com.mivalix.domain.attribute.AttributeRepository;
import com.mivalix.domain.attribute.AttributeSearchResults;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.movie.CreditsRepository;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieIndexer;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieSearchByIndex;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.PercentCompleteHelper;
import com.mivalix.domain.movie.ResultItem;
import com.mivalix.domain.movie.ResultItemImpl;
import com.mivalix.domain.movie.SearchResults;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.domain.setting.User;
import com.mivalix.remote.assembler.SearchAssembler;
import com.mivalix.remote.dto.movie.GetHomePageRequestDTO;
import com.mivalix.remote.dto.movie.GetHomePageResponseDTO;
import com.mivalix.remote.dto.movie.MovieSearchRequestDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.remote.dto.search.AutcompletePersonSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompleteAttributeValueSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompleteAttributeValueSearchResponseDTO;
import com.mivalix.remote.dto.search.AutocompleteMovieSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompleteMovieSearchResponseDTO;
import com.mivalix.remote.dto.search.AutocompletePersonSearchResponseDTO;
import com.mivalix.remote.dto.search.CustomListMoviesRequestDTO;
import com.mivalix.remote.dto.search.CustomListMoviesResponseDTO;
import com.mivalix.remote.dto.search.RebuildIndexesRequestDTO;
import com.mivalix.remote.dto.search.RebuildIndexesResponseDTO;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps no per-request state of its own: every field is an injected collaborator, and
 * user-specific data is read from InstanceData on each call.
 */
@Session
public class SearchSession {

    /**
     * Fallback page size for movie autocomplete when the request gives no maximum or one that is
     * zero or negative.
     */
    private static final int DEFAULT_MAX_RESULTS = 10;

    @Autowired
    private MovieRepository mMovieRepository;

    @Autowired
    private AttributeRepository mAttributeRepository;

    @Autowired
    private SearchAssembler mSearchAssembler;

    @Autowired
    private PersonRepository mPersonRepository;

    /**
     * Domain session, separate from the Session annotation on the class; only the autocomplete
     * methods call noFlushing on it.
     */
    @Autowired
    private com.mivalix.domain.Session mSession;

    @Autowired
    private ListOfMoviesRepository mListOfMoviesRepository;

    @Autowired
    private MovieSearchByIndex mMovieIndexSearch;

    @Autowired
    private MovieIndexer mMovieIndexer;

    @Autowired
    private SettingsRepository mSettingsRepository;

    @Autowired
    private Application mApplication;

    /**
     * Source of the current user, the settings and any existing session id.
     */
    @Autowired
    private InstanceData mInstanceData;

    @Autowired
    private CreditsRepository mCreditsRepository;

    /**
     * Returns the current user only if that user is an admin, and otherwise throws a
     * RuntimeException. Callers invoke it first so that a non-admin stops before any work is done.
     */
    private User mustBeAdminUser() {
        User aUser = mInstanceData.getUser();
        if(!aUser.isAdmin()) {
            throw new RuntimeException("Permission denied");
        }
        return aUser;
    }

    /**
     * The permission check runs before the indexer, so a non-admin caller never triggers a
     * rebuild. The response carries no data.
     */
    public RebuildIndexesResponseDTO rebuildIndexes(RebuildIndexesRequestDTO aRequestDTO) {
        mustBeAdminUser();
        mMovieIndexer.rebuildIndexes();
        return new RebuildIndexesResponseDTO();
    }
    
    /**
     * Converts the request into a ListOfMovies and returns the requested page of matching movies
     * as a preview. A fresh random seed is passed on every call, so a randomly ordered list can
     * come back in a different order each time.
     */
    public CustomListMoviesResponseDTO customListMovies(CustomListMoviesRequestDTO aRequestDTO) {

        ListOfMovies aListOfMovies = mSearchAssembler.convertToListOfMovies(aRequestDTO);
        
        MovieSearchResults aResults = mMovieRepository.findByListOfMovies(
                aListOfMovies, 
                aRequestDTO.getOffset(), 
                aRequestDTO.getMaxResults(), 
                new Random().nextInt());
        
        // Insert the current movie if needed
        Long[] aMovieIds = aRequestDTO.getIndividualMovieIds();
        // An individual movie id of 0 marks the current movie. A placeholder item titled "--This
        // Movie--" with year 0 is inserted at that same index so the preview keeps the given
        // order. For example, ids {5, 0, 9} put the placeholder at index 1. Because of the break,
        // only the first 0 gets a placeholder.
        if(aMovieIds != null && aMovieIds.length > 0) {
            for(int i = 0; i < aMovieIds.length; i++) {
                if(aMovieIds[i] == 0l) {
                    // Fake the current movie
                    ResultItemImpl aResultItem = new ResultItemImpl();
                    Movie aMovie = new Movie();
                    aMovie.setTitle("--This Movie--");
                    aMovie.setYear(0);
                    aResultItem.setMovie(aMovie);
                    aResults.getItems().add(i, aResultItem);
                    break;
                }
            }
        }
        
        return mSearchAssembler.convertToCustomListMoviesResponseDTO(aResults);
    }

    public AutocompletePersonSearchResponseDTO autocompletePersonSearch(AutcompletePersonSearchRequestDTO aRequestDTO) {

        mSession.noFlushing();
        
        // Matches persons by the typed name and caps the count at the requested maximum.
        SearchResults<Person> aPersonSearch =
            mPersonRepository.findLikeName(
                    aRequestDTO.getName(),
                    aRequestDTO.getMaxResults());
        
        return mSearchAssembler.convertToAutocompletePersonSearchResponseDTO(aPersonSearch);
    }
    
    public AutocompleteAttributeValueSearchResponseDTO autocompleteAttributeValueSearch(AutocompleteAttributeValueSearchRequestDTO aRequestDTO) {

        mSession.noFlushing();
        
        AttributeSearchResults aSearchResults = null;
        // The name "cwCredits" is searched in the credits repository and is not looked up in
        // SystemAttributes. Any other name is first mapped to an attribute descriptor through
        // SystemAttributes.MAP_BY_NAME. equals is called on the attribute name, so that name must
        // not be null.
        if(aRequestDTO.getAttributeName().equals("cwCredits")) {
            aSearchResults =
                mCreditsRepository.findLikeName(
                    aRequestDTO.getName(),
                    aRequestDTO.getMaxResults());
        } else {
            aSearchResults =
                mAttributeRepository.findLikeName(
                    SystemAttributes.MAP_BY_NAME.get(aRequestDTO.getAttributeName()),
                    aRequestDTO.getName(),
                    aRequestDTO.getMaxResults());
        }
        
        return mSearchAssembler.convertToAutocompleteAttributeValueSearchResponseDTO(aSearchResults);
    }

    public AutocompleteMovieSearchResponseDTO autocompleteMovieSearch(
            AutocompleteMovieSearchRequestDTO aRequestDTO) {

        mSession.noFlushing();
        
        // Example: a request with a missing or 0 maxResults searches for 10 movies.
        Integer aMaxResults = aRequestDTO.getMaxResults();
        if(aMaxResults == null || aMaxResults <= 0) {
            aMaxResults = DEFAULT_MAX_RESULTS;
        }

        // The offset is fixed at 0, so autocomplete only ever returns the first page from the
        // index search.
        MovieSearchResults aResults =
                    mMovieIndexSearch.performSearch(
                            0,
                            aMaxResults,
                            false,
                            aRequestDTO.getName(),
                            false);
        
        return mSearchAssembler.convertToAutocompleteMovieSearchResponseDTO(aRequestDTO.getName(), aResults);
    }
    
    public Collection<Long> getMoviesByName(String aName) {
        // Collects the ids of up to 1000 movies whose name matches, in the order the repository
        // returns them.
        SearchResults<Movie> aMovies = mMovieRepository.findLikeName(aName, 1000);
        Collection<Long> aMovieIds = new ArrayList<Long>();
        for(Movie aMovie : aMovies.getItems()) {
            aMovieIds.add(aMovie.getId());
        }
        return aMovieIds;
    }

    public GetHomePageResponseDTO getHomePage(GetHomePageRequestDTO aRequestDTO) {

        // The home page reuses the full movie search. A request with no search type therefore
        // opens on the user's first list, or on Recently Added if the user has no list.
        MovieSearchResponseDTO aResponseDTO = movieSearch(aRequestDTO);

        // Loaded by the search id from the response. Its isCapableReverseSort flag is passed on so
        // the page knows whether reverse sorting is available.
        ListOfMovies aListOfMovies = mListOfMoviesRepository.findById(aResponseDTO.getSearchId());
        
        Settings aSettings = mInstanceData.getSettings();
        
        String aSessionId = null;
        // A new random session id is issued only when the installation runs without user accounts
        // and has no session id yet. In every other case null is passed.
        if(!aSettings.isUseUsers() && 
                mInstanceData.getSessionId() == null) {
            aSessionId = UUID.randomUUID().toString();
        }
        
        User aUser = null;
        String aPasswordChangeMessage = null;
        boolean aPasswordExpired = false;
        Color aHeaderBgColor;
        Color aHeaderFgColor;
        Color aContentAreaFgColor;
        
        // With user accounts, password expiry and colours come from the current user. Without
        // them, the colours come from the global settings and aUser stays null.
        if(aSettings.isUseUsers()) {
            aUser = mInstanceData.getUser();
            int aDays = aSettings.getDaysToPasswordExpiration(aUser.getLastPasswordChange());
            // A forced change, or a positive maximum password age whose remaining days have
            // reached 0, marks the password expired and blocks the user with the change message.
            // Otherwise, 10 or fewer remaining days only produce a warning; for example, aDays 7
            // gives "Your password will expire in 7 days".
            if(aUser.isChangePassword() ||
               (aSettings.getMaximumPasswordAge() > 0 && aDays <= 0)) {
                aPasswordChangeMessage =
                    "Your password has expired.  Please change it now to continue.";
                aPasswordExpired = true;
            } else if(aDays <= 10) {
                aPasswordChangeMessage =
                    "Your password will expire in " +
                    aDays + " days.  Do you want to change it now?";
            }
            aHeaderBgColor = aUser.getUserSettings().getHeaderBackgroundColor();
            aHeaderFgColor = aUser.getUserSettings().getHeaderForegroundColor();
            aContentAreaFgColor = aUser.getUserSettings().getContentAreaForegroundColor();
        } else {
            aHeaderBgColor = aSettings.getHeaderBgColor();
            aHeaderFgColor = aSettings.getHeaderFgColor();
            aContentAreaFgColor = aSettings.getContentAreaFgColor();
        }
        
        return mSearchAssembler.convertToGetHomePageResponseDTO(aResponseDTO,
                aListOfMovies.isCapableReverseSort(),
                aUser,
                mApplication,
                aPasswordExpired,
                aPasswordChangeMessage,
                aSessionId,
                aHeaderBgColor,
                aHeaderFgColor,
                aContentAreaFgColor);
    }

    /**
     * Chooses a query by the request's search type, then builds the response. The page size always
     * comes from the movie search limit setting.
     */
    public MovieSearchResponseDTO movieSearch(MovieSearchRequestDTO aRequestDTO) {

        MovieSearchResponseDTO aResponseDTO = null;
        
        Settings aSettings = mSettingsRepository.findSettings();
        
        MovieSearchResults aMovieResults = null;
        SearchType aSearchType = aRequestDTO.getSearchType();
        // A missing offset means the first page. A missing seed is replaced by a new random one,
        // and the seed actually used is passed to the assembler together with the results.
        Integer aOffset = aRequestDTO.getOffset() == null ? 0 : aRequestDTO.getOffset();
        Integer aRandomSeed = aRequestDTO.getRandomSeed() == null ? 
                new Random().nextInt() : aRequestDTO.getRandomSeed();
        Long aSearchId = aRequestDTO.getSearchId();
        String aSearchValue = aRequestDTO.getSearchValue();
        // Build based on search type
        // Default is the user's first list, or Recently Added if there is none
        if(aSearchType == null) {
            // Asks for at most one list, the user's first, starting at offset 0.
            SearchResults<ListOfMovies> aLoMs =
                    mListOfMoviesRepository.findByUser(
                            mInstanceData.getUser(),
                            0,
                            1);
            ListOfMovies aLoM = null;
            if(aLoMs.getItems().isEmpty()) {
                // Use Recently Added
                aLoM = mListOfMoviesRepository.findSystemByName("Recently Added");
            } else {
                aLoM = aLoMs.getItems().get(0);
            }
        
            aMovieResults = aLoM.getMovieResults(
                    aOffset,
                    aSettings.getMovieSearchLimit(),
                    aRandomSeed,
                    aRequestDTO.isReverseSort());
            // The default search is rewritten as a LIST search on the chosen list, so the response
            // reports that list's id and no search value.
            aSearchType = SearchType.LIST;
            aSearchId = aLoM.getId();
            aSearchValue = null;
        } else if(aSearchType.isId()) {
            // An id search is always marked complete. It holds the single movie with that id, or
            // the default items of a new MovieSearchResults if no movie has that id.
            aMovieResults = new MovieSearchResults();
            aMovieResults.setComplete(true);
            aMovieResults.setLabel("Search:Movie");
            Movie aMovie = mMovieRepository.findById(aSearchId);
            if(aMovie != null) {
                ResultItemImpl aItem = new ResultItemImpl();
                aItem.setMovie(aMovie);
                aMovieResults.setItems(Collections.singletonList((ResultItem) aItem));
            }
        } else if(aSearchType.isTerm()) {
            // A term search passes the search value, a true flag, the offset and the configured
            // limit.
            aMovieResults = mMovieRepository.findByTerm(aSearchValue, true, aOffset, aSettings.getMovieSearchLimit());
        } else if(aSearchType.isList()) {
            ListOfMovies aLoM = mListOfMoviesRepository.findById(aSearchId);
            aMovieResults = aLoM.getMovieResults(
                    aOffset,
                    aSettings.getMovieSearchLimit(),
                    aRandomSeed,
                    aRequestDTO.isReverseSort());
        } else if(SearchType.ATTR_VAL_TYPE.contains(aSearchType)) {
            // Without a search id, movies are listed under the search type's attribute descriptor.
            // With one, only movies that carry that attribute value are returned.
            if(aSearchId == null) {
                aMovieResults = mMovieRepository.findBySystemAttributeDesc(
                        aSearchType.getDesc(), aOffset, aSettings.getMovieSearchLimit(), aRequestDTO.isReverseSort());
            } else {
                AttributeValue v = mAttributeRepository.findById(aSearchId);
                aMovieResults = mMovieRepository.findByAttributeValue(
                        v, aOffset, aSettings.getMovieSearchLimit(), aRequestDTO.isReverseSort());
            }
        } else if(SearchType.DB_COL_TYPE.contains(aSearchType)) {
            AttributeDesc aDesc = aSearchType.getDesc();
            // A column-backed search type filters on the search value when one is given, and
            // otherwise lists by the descriptor alone.
            if(aSearchValue == null) {
                aMovieResults = mMovieRepository.findBySystemAttributeDesc(
                        aDesc, aOffset, aSettings.getMovieSearchLimit(), aRequestDTO.isReverseSort());
            } else {
                aMovieResults = mMovieRepository.findBySystemAttributeDesc(
                        aDesc, aSearchValue, aOffset, aSettings.getMovieSearchLimit(), aRequestDTO.isReverseSort());
            }
        } else if(aSearchType.isPerson()) {
            // A person search treats the search id as the person's id.
            aMovieResults = mMovieRepository.findOneWithPersonId(
                    aSearchId, aOffset, aSettings.getMovieSearchLimit(), aRequestDTO.isReverseSort());
        }
        
        Color aBgColor;
        User aUser = mInstanceData.getUser();
        // Non-admin users get their own content background colour when user accounts are enabled.
        // Admins, and installations without users, get the global setting.
        if(aSettings.isUseUsers() && !aUser.isAdmin()) {
            aBgColor = aUser.getUserSettings().getContentAreaBackgroundColor();
        } else {
            aBgColor = aSettings.getContentAreaBgColor();
        }

        // Setup Percent complete helper
        Collection<Long> aMovieIds = new HashSet<Long>();
        // The ids are gathered into a set, so a movie that appears more than once is looked up
        // only once. The loaded movies and the current user are then given to
        // PercentCompleteHelper.
        for(ResultItem aItem : aMovieResults.getItems()) {
            aMovieIds.add(aItem.getMovieId());
        }
        PercentCompleteHelper aPercentCompleteHelper = new PercentCompleteHelper(mInstanceData.getUser(), mMovieRepository.findByIds(aMovieIds));
        aResponseDTO = mSearchAssembler.convertToMovieSearchResponseDTO(aSettings.getMovieSearchLimit(), aOffset, aRandomSeed,
                aMovieResults, aSearchType, aSearchId, aSearchValue, aRequestDTO.isReverseSort(), aPercentCompleteHelper,
                aBgColor);

        return aResponseDTO;
    }
}
