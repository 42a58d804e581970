/*
 * Repository contract for ListOfMovies: per-user paging, system lookup by name, the global lists
 * and a bulk refresh of user links.
 */
package com.mivalix.domain.list;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.movie.SearchResults;
import com.mivalix.domain.setting.User;

import java.util.List;

public interface ListOfMoviesRepository extends AbstractRepository<ListOfMovies> {

    public static final String RECENTLY_ADDED = "Recently Added";
    /**
     * ListOfMovies.isRecentlyViewed compares the label to this same text.
     */
    public static final String RECENTLY_VIEWED = "Recently Viewed";

    SearchResults<ListOfMovies> findByUser(User aUser, Integer aOffset, Integer aMaxResults);

    ListOfMovies findSystemByName( String aName );

    List<ListOfMovies> findGlobal();

    void updateUserListsOfMoviesLinks();
}
