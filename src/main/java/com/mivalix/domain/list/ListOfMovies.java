/*
 * Persists a named list of movies and resolves which movies it shows, either from hand-picked
 * links or from filter, sort and random-sort rules. The list owns its link, filter and sort rows
 * and cascades all changes to them. Repositories are looked up lazily through ObjectFactory and
 * are never persisted. getMovieResults is the main read path: it picks the repository query or the
 * in-memory link list, then wraps each movie as a result item. updateMovies, updateUserLinks and
 * updateMovieReferences write back movie links, per-user links and movie-side references through
 * those repositories.
 */
package com.mivalix.domain.list;

import com.mivalix.common.ObjectFactory;
import com.mivalix.common.StringUtility;
import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.movie.FilteredUserMovieListRepository;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieList;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.MovieUserListener;
import com.mivalix.domain.movie.ResultItem;
import com.mivalix.domain.movie.ResultItemImpl;
import com.mivalix.domain.movie.UserMovieListRepository;
import com.mivalix.domain.setting.FilteredUserMovieList;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserMovieList;
import com.mivalix.domain.setting.UserRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Type;

/**
 * Declares the "userFilter" Hibernate filter, whose long parameter "userid" is applied to
 * mListMovies when a session enables it.
 */
@Entity
@Table(name = "LIST")
@EntityListeners(MovieUserListener.class)
@FilterDef(name="userFilter",  parameters=@ParamDef( name="userid", type="long" ) )
public class ListOfMovies extends AbstractPersistentObject {
    /**
     * Upper bound applied by setLabel, which truncates longer labels to this many characters.
     */
    public static final Integer LABEL_MAX_LENGTH = 50;

    @Column(name = "LABEL")
    private String mLabel;

    /**
     * With userFilter enabled, only links whose movie appears in MOVIE_APP_USER for the given user
     * id are loaded. Links are kept in mSequence order, which setSequences renumbers from 1.
     */
    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL})
    @Filter(name="userFilter", condition="MOVIE_ID IN (SELECT MAU.MOVIE_ID FROM MOVIE_APP_USER MAU WHERE MAU.APP_USER_ID=:userid)")
    @OrderBy(value="mSequence")
    private List<ListMovie> mListMovies;

    @Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "SHARE_WITH_LIST")
    private boolean mShareWithList;

    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL})
    private List<ListFilterAttribute> mListFilterAttributes;

    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL})
    @OrderBy(value="mSequence")
    private List<ListSortAttribute> mListSortAttributes;

    @Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "RANDOM_SORT")
    private boolean mRandomSort;

    @Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_SYSTEM")
    private boolean mSystem;

    @Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_GLOBAL")
    private boolean mGlobal;

    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL} )
    private List<UserMovieList> mUserMovieLists;

    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL} )
    private List<FilteredUserMovieList> mFilteredUserMovieLists;

    @OneToMany(mappedBy = "mListOfMovies", cascade = {CascadeType.ALL} )
    private List<MovieList> mMovieLists;

    /**
     * The transient repository fields are filled on first use by their getters, so a freshly
     * loaded entity starts with them null.
     */
    @Transient
    private MovieRepository mMovieRepository;

    @Transient
    private ListOfMoviesRepository mListOfMoviesRepository;

    @Transient
    private UserMovieListRepository mUserMovieListRepository;

    @Transient
    private FilteredUserMovieListRepository mFilteredUserMovieListRepository;

    @Transient
    private UserRepository mUserRepository;

    public ListOfMovies() {
        super();
    }

    /**
     * When aAddToRepository is true the new, still id-less list is handed to the list repository
     * straight away; otherwise the caller must persist it.
     */
    public ListOfMovies( String aLabel, boolean aAddToRepository ) {
        super();
        mLabel = aLabel;

        if ( aAddToRepository ) {
            getListOfMoviesRepository().add( this );
        }
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Creates the backing list on first access, so callers never get null and may add to the
     * returned list directly.
     */
    public List<ListMovie> getListMovies() {
        if ( mListMovies == null ) {
            mListMovies = new ArrayList<ListMovie>();
        }
        return mListMovies;
    }

    public boolean isShareWithList() {
        return mShareWithList;
    }

    public void setShareWithList( boolean aShareWithList ) {
        mShareWithList = aShareWithList;
    }

    /**
     * Any existing link that is not in aListMovies is deleted through the movie repository. The
     * given list then becomes the collection, and its sequences are renumbered 1..n in the given
     * order.
     */
    private void replaceLinks(List<ListMovie> aListMovies) {
        getListMovies().removeAll( aListMovies );
        getMovieRepository().deleteAll( getListMovies() );
        mListMovies = aListMovies;
        setSequences();
    }

    private void setSequences() {
        int s = 1;
        for (ListMovie aListMovie : mListMovies) {
            aListMovie.setSequence( s++ );
        }
    }

    public MovieRepository getMovieRepository() {
        if ( mMovieRepository == null ) {
            mMovieRepository = ObjectFactory.lookup( MovieRepository.class );
        }
        return mMovieRepository;
    }

    /**
     * Rebuilds the links to follow aMovies in order, reusing the existing link for a movie already
     * present so its row survives. For example, current links for A and B with aMovies [B, C] keep
     * B's link, create one for C and delete A's, giving B=1, C=2. A null aMovies leaves an empty
     * list and deletes every link.
     */
    public void updateMovies(List<Movie> aMovies) {
        ListMovie aListMovie;
        List<ListMovie> aListMovies = new ArrayList<ListMovie>();
        if ( aMovies != null ) {
            for (Movie aMovie : aMovies) {
                aListMovie = getListMovie( aMovie );
                if ( aListMovie == null ) {
                    aListMovie = new ListMovie();
                    aListMovie.setMovie( aMovie );
                    aListMovie.setListOfMovies( this );
                }
                aListMovies.add( aListMovie );
            }
        }
        replaceLinks( aListMovies );
    }

    /**
     * Linear scan matching on Movie.equals; the first match wins if a movie is linked twice.
     */
    private ListMovie getListMovie(Movie aMovie) {
        for (ListMovie aListMovie : getListMovies()) {
            if ( aListMovie.getMovie().equals( aMovie ) ) {
                return aListMovie;
            }
        }
        return null;
    }

    public void setLabel(String aLabel) {
        // StringUtils.truncate returns null for a null label and leaves shorter labels unchanged.
        mLabel = StringUtils.truncate( aLabel, LABEL_MAX_LENGTH );
    }

    public void fillIndividualMovies(boolean aShareWithList, List<Movie> aMovies) {
        mShareWithList = aShareWithList;
        updateMovies( aMovies );
    }

    /**
     * Returns null when aSortId is null. An id not found among the current sorts yields a new,
     * unsaved sort. A null name keeps the existing name, and only Boolean.TRUE gives ascending, so
     * a null flag means descending. The result is tied to this list but not added to
     * mListSortAttributes; the caller must do that.
     */
    public ListSortAttribute createSort(Long aSortId, String aSortAttrName, Boolean aSortAscendingFlag) {
        if ( aSortId != null) {
            ListSortAttribute aSort = getListSortAttribute(aSortId );
            if ( aSort == null ) {
                aSort = new ListSortAttribute();
            }
            if ( aSortAttrName != null) {
                aSort.setAttributeName(aSortAttrName );
            }
            aSort.setAscending( Boolean.TRUE.equals(aSortAscendingFlag) );
            aSort.setListOfMovies( this );
            return aSort;
        }
        return null;
    }

    /**
     * Compares ids with equals on each stored sort, so every sort in the list is expected to carry
     * a non-null id.
     */
    private ListSortAttribute getListSortAttribute(Long aSortId) {
        for (ListSortAttribute aAttr : getListSortAttributes() ) {
            if ( aAttr.getId().equals( aSortId ) ) {
                return aAttr;
            }
        }
        return null;
    }

    /**
     * Follows createSort: null id returns null, an unknown id builds a new unsaved filter, and a
     * null name keeps the old one. Operator and value are always overwritten, even when null. The
     * filter is not added to mListFilterAttributes here.
     */
    public ListFilterAttribute createFilter(Long aFilterId, String aFilterAttrName, String aFilterOperator, String aFilterValue) {
        if ( aFilterId != null ) {
            ListFilterAttribute aFilter = getListFilterAttribute(aFilterId );
            if ( aFilter == null ) {
                aFilter = new ListFilterAttribute();
            }
            if ( aFilterAttrName != null) {
                aFilter.setAttributeName(aFilterAttrName );
            }
            aFilter.setOperator( AttributeOperator.fromString(  aFilterOperator ) );
            aFilter.setValue( aFilterValue);
            aFilter.setListOfMovies( this );
            return aFilter;
        }
        return null;
    }

    private ListFilterAttribute getListFilterAttribute(Long aFilterId) {
        for (ListFilterAttribute aAttr : getListFilterAttributes() ) {
            if ( aAttr.getId().equals( aFilterId ) ) {
                return aAttr;
            }
        }
        return null;
    }

    /**
     * Deletes through the list repository, then flushes via the movie repository.
     */
    public void delete() {
        getListOfMoviesRepository().delete( this );
        getMovieRepository().flush();
    }

    private ListOfMoviesRepository getListOfMoviesRepository() {
        if ( mListOfMoviesRepository == null ) {
            mListOfMoviesRepository = ObjectFactory.lookup( ListOfMoviesRepository.class );
        }
        return mListOfMoviesRepository;
    }

    public List<ListFilterAttribute> getListFilterAttributes() {
        if ( mListFilterAttributes == null ) {
            mListFilterAttributes = new ArrayList<ListFilterAttribute>();
        }
        return mListFilterAttributes;
    }

    /**
     * Only valid filters are split, so invalid ones drop out of both this list and
     * getExcludeAllFilterAttributes.
     */
    private List<ListFilterAttribute> getNonExcludeAllFilterAttributes() {
        List<ListFilterAttribute> aValid = new ArrayList<ListFilterAttribute>();
        for ( ListFilterAttribute aFilter : getValidListFilterAttributes() ) {
            if ( !aFilter.getOperator().isExcludesAll() ) {
                aValid.add( aFilter );
            }
        }
        return aValid;
    }

    private List<ListFilterAttribute> getExcludeAllFilterAttributes() {
        List<ListFilterAttribute> aValid = new ArrayList<ListFilterAttribute>();
        for ( ListFilterAttribute aFilter : getValidListFilterAttributes() ) {
            if ( aFilter.getOperator().isExcludesAll() ) {
                aValid.add( aFilter );
            }
        }
        return aValid;
    }

    public List<ListFilterAttribute> getValidListFilterAttributes() {
        List<ListFilterAttribute> aValid = new ArrayList<ListFilterAttribute>();
        for ( ListFilterAttribute aFilter : getListFilterAttributes() ) {
            if ( aFilter.isValid() ) {
                aValid.add( aFilter );
            }
        }
        return aValid;
    }

    public List<ListSortAttribute> getListSortAttributes() {
        if ( mListSortAttributes == null ) {
            mListSortAttributes = new ArrayList<ListSortAttribute>();
        }
        return mListSortAttributes;
    }

    public List<ListSortAttribute> getValidListSortAttributes() {
        List<ListSortAttribute> aValid = new ArrayList<ListSortAttribute>();
        for ( ListSortAttribute aSort : getListSortAttributes() ) {
            if ( aSort.isValid() ) {
                aValid.add( aSort );
            }
        }
        return aValid;
    }

    public void setListFilterAttributes(List<ListFilterAttribute> aListFilterAttributes) {
        mListFilterAttributes = aListFilterAttributes;
    }

    public void setListSortAttributes(List<ListSortAttribute> aListSortAttributes) {
        mListSortAttributes = aListSortAttributes;
    }

    public UserMovieListRepository getUserMovieListRepository() {
        if ( mUserMovieListRepository == null ) {
            mUserMovieListRepository = ObjectFactory.lookup(UserMovieListRepository.class );
        }
        return mUserMovieListRepository;
    }

    /**
     * Merges the valid non-exclude-all filters with exclude-all filters collapsed one per
     * attribute. The HashSet result has no defined order, and filters that are equal to each other
     * are kept once.
     */
    public Collection<ListFilterAttribute> getOptimizedFilterAttributes() {
        Collection<ListFilterAttribute> aResults = new HashSet<ListFilterAttribute>();

        aResults.addAll( getNonExcludeAllFilterAttributes() );
        aResults.addAll(  combineSameAttributesTogether( getExcludeAllFilterAttributes() ) );
        return aResults;
    }

    /**
     * Keyed by AttributeDesc, so a later exclude-all filter on the same attribute absorbs the
     * earlier one. It takes the earlier filter's name and operator and the union of both value
     * sets, and replaces it in the map. For example, "a,b" then "b,c" gives one filter whose value
     * joins a, b and c with commas in HashSet order. The stored filters themselves are modified,
     * not copies.
     */
    private Collection<ListFilterAttribute> combineSameAttributesTogether(List<ListFilterAttribute> aExcludeAllFilterAttributes) {
        Map<AttributeDesc, ListFilterAttribute> aCombined = new HashMap<AttributeDesc, ListFilterAttribute>();

        for ( ListFilterAttribute aFilter : aExcludeAllFilterAttributes ) {
            ListFilterAttribute aDup = aCombined.get( aFilter.getDesc() );
            if ( aDup != null ) {
                Set<String> aValues = new HashSet<String>();

                aValues.addAll( StringUtility.splitValues( aFilter.getValue(), true ) );
                aValues.addAll( StringUtility.splitValues( aDup.getValue(), true ) );

                aFilter.setAttributeName( aDup.getDesc().getName() );
                aFilter.setOperator( aDup.getOperator() );
                aFilter.setValue( StringUtils.join( aValues, ","));
            }
            aCombined.put( aFilter.getDesc(), aFilter );
        }
        return aCombined.values();
    }

    /**
     * Recently Viewed lists are read by a repository query that fills ResultItems directly. Other
     * lists use the in-memory link order when there is no valid filter, no valid sort and no
     * random sort, and the repository query otherwise. An incomplete page sets nextOffset to
     * offset plus page size, e.g. 20 + 10 = 30.
     */
    public MovieSearchResults getMovieResults(Integer aOffset, Integer aMaxResults, Integer aRandomSeed, boolean aReverseSort) {
        MovieSearchResults aResults = new MovieSearchResults();
        List<Movie> aMovies = new ArrayList<Movie>();

        aResults.setLabel( getLabel() );

        if ( isRecentlyViewed() ) {
            List<ResultItem> aResultItems = new ArrayList<ResultItem>();
            aResults.setComplete( getMovieRepository().findByList( this, aOffset, aMaxResults, aResultItems, aReverseSort) );
            aResults.setItems( aResultItems );
            if ( !aResults.isComplete() ) {
                aResults.setNextOffset(aOffset + aMaxResults);
            }
        } else {
            if ( getValidListFilterAttributes().isEmpty() && getValidListSortAttributes().isEmpty() && !isRandomSort() ) {
                aResults.setComplete( toMoviesByIndividualMoviesOnly(aOffset, aMaxResults, aMovies, aReverseSort) );
            } else {
                aResults.setComplete(getMovieRepository().findByList(this, aOffset, aMaxResults, aRandomSeed, aMovies, aReverseSort));
            }
            aResults.setItems( convertToResultItemsFromListMovies(aMovies) );
            if ( !aResults.isComplete() ) {
                aResults.setNextOffset(aOffset + aMaxResults);
            }
        }
        return aResults;
    }

    /**
     * A null list gives an empty result rather than null.
     */
    public List<ResultItem> convertToResultItemsFromListMovies(List<Movie> aMovies) {
        List<ResultItem> aResults = new ArrayList<ResultItem>();
        if ( aMovies != null ) {
            for ( Movie aMovie : aMovies ) {
                aResults.add(convertToResultItem( aMovie ) );
            }
        }
        return aResults;
    }

    private ResultItem convertToResultItem(Movie aMovie) {
        ResultItemImpl aItem = new ResultItemImpl();
        aItem.setMovie( aMovie );
        return aItem;
    }

    /**
     * Appends one page of linked movies to aMovies and returns true when that page reaches the
     * end. Reverse order works on a copy, so the stored links keep their order. With 12 links,
     * offset 10 and page 5: lastItem = min(15, 12) = 12, movies 10 and 11 are added, and 12 <= 12
     * returns true. aOffset must not exceed the link count, or subList throws
     * IndexOutOfBoundsException.
     */
    public boolean toMoviesByIndividualMoviesOnly(Integer aOffset, int aMaxResults, List<Movie> aMovies, boolean aReverseSort) {
        List<ListMovie> aListMovies = getListMovies();
        int aCount = aListMovies.size();
        if ( aReverseSort ) {
            aListMovies = new ArrayList<ListMovie>( getListMovies() );
            Collections.reverse( aListMovies );
        }
        int aLastItem = Math.min(aOffset + aMaxResults, aCount);
        aMovies.addAll( ListMovie.toMovies(aListMovies.subList(aOffset, aLastItem)) );
        return aCount <= aLastItem;
    }

    public boolean isRandomSort() {
        return mRandomSort;
    }

    public void setRandomSort(boolean aRandomSort) {
        mRandomSort = aRandomSort;
    }

    public boolean isGlobal() {
        return mGlobal;
    }

    public void setGlobal(boolean aGlobal) {
        mGlobal = aGlobal;
    }

    public boolean isSystem() {
        return mSystem;
    }

    public void setSystem(boolean aSystem) {
        mSystem = aSystem;
    }

    /**
     * Fetched from the repository each call instead of from the mapped mFilteredUserMovieLists
     * collection.
     */
    public Collection<FilteredUserMovieList> getFilteredUserMovieLists() {
        return getFilteredUserMovieListRepository().findByListOfMovies( this );
    }

    public Collection<UserMovieList> getUserMovieLists() {
        return getUserMovieListRepository().findByListOfMovies( this );
    }

    public UserMovieList getUserMovieList(User aUser) {
        return getUserMovieListRepository().findByUserAndListOfMovies(aUser, this);
    }

    public FilteredUserMovieListRepository getFilteredUserMovieListRepository() {
        if ( mFilteredUserMovieListRepository == null ) {
            mFilteredUserMovieListRepository = ObjectFactory.lookup(FilteredUserMovieListRepository.class );
        }
        return mFilteredUserMovieListRepository;
    }

    public UserRepository getUserRepository() {
        if ( mUserRepository == null ) {
            mUserRepository = ObjectFactory.lookup(UserRepository.class );
        }
        return mUserRepository;
    }

    /**
     * For a global list, an admin whose own link is disabled ends up with only that link: every
     * other user link is deleted. Otherwise each user in the repository keeps their first link,
     * and the remaining links are deleted. Those are links for users no longer returned, or second
     * links for one user. Users without a link get a new enabled link with sequence 1000. For a
     * non-global list, all filtered user lists are deleted and only aUser's link is kept or
     * created.
     */
    public void updateUserLinks(User aUser) {
        Collection<UserMovieList> aUserMovieLists = getUserMovieLists();

        if ( mGlobal ) {
            if ( aUser.isAdmin() ) {
                UserMovieList aUML = findLinkByOwner(aUser, aUserMovieLists);
                if (aUML != null && aUML.isDisabled()) {
                    aUserMovieLists.remove( aUML );
                    getUserMovieListRepository().deleteAll(aUserMovieLists);
                    return;
                }
            }

            Collection<User> aUsers = getUserRepository().all();
            UserMovieList aUml;
            // Iterates a copy because matched links are removed from aUserMovieLists inside the
            // loop.
            for ( UserMovieList aUserMovieList : new ArrayList<UserMovieList>( aUserMovieLists ) ) {
                if ( aUsers.contains( aUserMovieList.getUser() ) ) {
                    aUsers.remove( aUserMovieList.getUser() );
                    aUserMovieLists.remove(aUserMovieList);
                }
            }
            getUserMovieListRepository().deleteAll(aUserMovieLists);

            for ( User aItem : aUsers ) {
                aUml = new UserMovieList();
                aUml = new UserMovieList();
                aUml.setDisabled( false );
                aUml.setListOfMovies( this );
                aUml.setSequence( 1000 );
                aUml.setUser( aItem );
                getUserMovieListRepository().add(aUml);
            }
        } else {
            getFilteredUserMovieListRepository().deleteAll( getFilteredUserMovieLists() );

            //Find item for user and don't delete it.
            UserMovieList aUml;
            aUml = findLinkByOwner( aUser, aUserMovieLists );
            if ( aUml != null ) {
                aUserMovieLists.remove( aUml );
            } else {
                aUml = new UserMovieList();
                aUml.setDisabled( false );
                aUml.setListOfMovies( this );
                aUml.setSequence( 1000 );
                aUml.setUser( aUser );
                getUserMovieListRepository().add(aUml);
            }
            getUserMovieListRepository().deleteAll(aUserMovieLists);
        }
    }

    /**
     * Matches on User.equals and returns the first link found, or null.
     */
    private UserMovieList findLinkByOwner(User aUser, Collection<UserMovieList> aUserMovieLists) {
        for ( UserMovieList aUml : aUserMovieLists ) {
            if ( aUml.getUser().equals( aUser ) ) {
                return aUml;
            }
        }
        return null;
    }

    /**
     * A random-sort list cannot be reversed; every other list can.
     */
    public boolean isCapableReverseSort() {
        if ( mRandomSort ) {    // random sort already.
            return false;
        }
        return true;
    }

    public boolean isRecentlyViewed() {
        // The label must match exactly, case included, and the list must be flagged as system.
        return mSystem && "Recently Viewed".equals( mLabel );
    }

    /**
     * For a shared list, each linked movie that lacks a link back to this list gets a new
     * MovieList and has its sequence renumbered. The movie of aMovieList is skipped, compared by
     * reference, not equals. For an unshared list that already has an id, every MovieList for it
     * except aMovieList is deleted.
     */
    public void updateMovieReferences(MovieList aMovieList) {
        if ( isShareWithList() ) {
            for ( ListMovie aListMovie : getListMovies() ) {
                Movie aTargetMovie = aListMovie.getMovie();
                if ( !aTargetMovie.hasLinkToList( this ) ) {
                    if ( aMovieList.getMovie() != aTargetMovie ) {
                        MovieList aML = new MovieList( aTargetMovie, this, true );
                        aTargetMovie.getMovieLists().add( aML );
                        aTargetMovie.setMovieListsSequence();
                    }
                }
            }
        } else {
            if ( getId() != null ) {   // if included with movie that has yet to be saved.
                //Remove links that don't exist anymore.
                for (MovieList aML : getMovieRepository().findByListOfMovies(this) ) {
                    if ( !aML.equals( aMovieList ) ) {
                        getMovieRepository().delete( aML );
                    }
                }
            }
        }
    }
}
