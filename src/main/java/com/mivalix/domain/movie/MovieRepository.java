package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.person.Person;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * All repository functionality for accessing the underlying persistent
 * storage for movie based information.
 * 
 */
public interface MovieRepository extends AbstractRepository<Movie>
{
    /**
     * No method in this interface takes or enforces this limit.
     */
    public static final int MAX_MOVIES = 1000000;
    /**
     * Lookups by title alone or by title and year. Use contains to check for a title while
     * excluding one movie id.
     */
    Movie findByTitle(String aTitle);
    Movie findByTitleAndYear(String aTitle, Integer aYear);
    
    /**
     * Retrieve all movie items that match the given term.  This
     * must be returned sorted descending by year.
     */
    MovieSearchResults findByMovieCriteria(MovieCriteria aCriteria);
    
    /**
     * Retrieve all movie items that are associated with the given movie list.
     */
    MovieSearchResults findByListOfMovies(ListOfMovies aList, Integer aOffset, Integer aMaxResults, Integer aRandomSeed);
    
    /**
     * Retrieve the movie person with the given id.
     *  
     * @return The movie person with the given id.
     */
    MoviePerson findMoviePersonById(Long aId);
    
    /**
     * Retrieve all movie cover paths stored anywhere in the entire system.
     */
    Collection<String> findImages();
    
    /**
     * @return Whether the given title is contained within the database
     * with allowing for an exception to the given id and a null or year.
     */
    boolean contains(String aTitle, Integer aYear, Long aMovieId);
    
    /**
     * Retrieve the list of movie ids within the repository.
     * 
     * @param aMissingImportDateOnly Whether to limit the ids to movies never imported.
     * @param aMinimumImportDate When set, only movies never imported or last imported before it.
     * @return All ids for movies stored within this repository.
     */
    List<Long> getMovieIds(boolean aMissingImportDateOnly, Calendar aMinimumImportDate);
    
    /**
     * Locate all movies that have the given actor or actress as a primary character.
     * 
     * @param aPerson The actor or actress.
     * @return The list of movies containing the actor/actress in a primary role.
     */
    List<Movie> findPopularMovies(Person aPerson);

    /**
     * Retrieve all movie lists that are associated with this list of movies.
     * 
     * @param aList The list of movies to retrieve by.
     * @return The list of movies associated with the given list.
     */
    Collection<MovieList> findByListOfMovies(ListOfMovies aList);
    
    /**
     * Retrieve the movies that have been updated since the given date.
     * 
     * @param aLastEditDate The date to retrieve movies for.
     * @return The list of movies that have been updated.  
     * If empty, then nothing was found.
     */
    Collection<Movie> findByUpdateDate(Calendar aLastEditDate);
    
    /**
     * Locate an episode by its unique ID.
     * 
     * @param aId The id of the episode to find.
     * @return the episode for the given Id.
     */
    Episode findEpisodeById(Long aId);
    
    /**
     * Retrieve all the movies and episodes with the movie path and build a map of the episodes and movies to their paths. This map is a provisional one
     * based just on the path. It is up to the caller to specifically determine the exact match.
     */
    Map<String, String> buildPathToTitleMap();

    /**
     * Return the movie that has the given IMDB code. 
     */
    Movie findByIMDBCode(String aCode);
    
    /**
     * Retrieve the list of items that match the given path. For episodes, this is the exact episode title. But, for movies this is only the series
     * title so may result in multiple results.
     */
    List<Movie>   findByFilename(String aPath);
    /**
     * Episode counterpart of findByFilename, taking the same path.
     */
    List<Episode> findEpisodeByFilename(String aPath);
    
    /**
     * Find movies the have missing languages.
     */
    Collection<Movie> findMissingLanguages();
    
    /**
     * Retrieve the list of all movies ids for the given oid (user).
     */
    Collection<Long> getMovieIdsByUserId(Long aUserId);
    
    /**
     * Retrieve the movies for a list of movies.
     */
    boolean findByList(ListOfMovies aList, Integer aOffset, Integer aMaxResults, Integer aRandomSeed, List<Movie> aResults, boolean aReverseSort);
    
    /**
     * Find all movies that contain the given attribute value.
     * 
     * @param aValue The attribute value to search for.
     * @return The list of movies containing the given attribute value.  Or, if empty then nothing was found.
     */
    MovieSearchResults findByAttributeValue(AttributeValue aValue, Integer aOffset, Integer aLimit, boolean aReverseSort);

    /**
     * Find all movies whose location attribute matches the given value.
     * 
     * @param aAttributeDesc The attribute being checked.
     * @param aOffset First movie to return
     * @param aLimit Number of movies to return
     * @param aReverseSort Whether to reverse the sort order.
     * @return All movies that match the given criteria. If empty then nothing was found.
     */
    MovieSearchResults findBySystemAttributeDesc(AttributeDesc aAttributeDesc, Integer aOffset, Integer aLimit, boolean aReverseSort);
    
    /**
     * Overload of the method above that also takes a value to match.
     */
    MovieSearchResults findBySystemAttributeDesc(AttributeDesc aAttributeDesc, String aValue, Integer aOffset, Integer aLimit, boolean aReverseSort);

    /**
     * Find one movie that contains the given link to a person id for a system attribute. The search is done against all system attributes.
     */
    MovieSearchResults findOneWithPersonId(final Long aPersonId,  Integer aOffset, Integer aLimit, boolean aReverseSort);

    /**
     * Unlike findByMovieCriteria, this search states no result order.
     */
    MovieSearchResults findByTerm(String aTerm, boolean aIsFixedTerm, Integer aOffset, Integer aLimit);

    /**
     * Return the specific results for a list of movies. 
     */
    boolean findByList(ListOfMovies                aList, 
                       Integer                     aOffset,
                       Integer                     aMaxResults,
                       List<ResultItem>            aResultItems, 
                       boolean                     aReverseSort);

    /**
     * Return all movies whose processing state is not marked in queue.
     */
    List<Movie> findAllNotInQueue();

    /**
     * @return all trailers for all movies and results listed in their location. 
     */
    Collection<String> findTrailerLocations();
    
    /**
     * Return list of all movies without a last check for sub title date.
     */
    List<Long> getMovieIdsWithNoSubtitleCheckDate();
    /**
     * Episode counterpart of getMovieIdsWithNoSubtitleCheckDate.
     */
    List<Long> getEpisodeIdsWithNoSubtitleCheckDate();
    
    /**
     * Return the unique list of all credits associated with a movie. There may be multiple credits for an
     * actor/actress.
     */
    List<String> findAllCredits();

    /**
     * Add or persist MovieList item to the underlying repository.
     * 
     * @param aMovieList The item to add or persist.
     */
    void add(MovieList aMovieList);
}
