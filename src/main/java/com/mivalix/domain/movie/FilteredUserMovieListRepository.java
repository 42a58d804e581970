/*
 * Repository for FilteredUserMovieList entities that adds a lookup of all filtered lists belonging
 * to a given ListOfMovies.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.setting.FilteredUserMovieList;

import java.util.Collection;

public interface FilteredUserMovieListRepository extends AbstractRepository<FilteredUserMovieList> {

    Collection<FilteredUserMovieList> findByListOfMovies(ListOfMovies aListOfMovies);
}
