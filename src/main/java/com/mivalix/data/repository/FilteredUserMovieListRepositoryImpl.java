/*
 * Finds the FilteredUserMovieList entries that refer to a given ListOfMovies.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.movie.FilteredUserMovieListRepository;
import com.mivalix.domain.setting.FilteredUserMovieList;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class FilteredUserMovieListRepositoryImpl extends AbstractRepositoryImpl<FilteredUserMovieList> implements FilteredUserMovieListRepository {

	/** @see com.mivalix.domain.movie.FilteredUserMovieListRepository#findByListOfMovies(com.mivalix.domain.list.ListOfMovies)
	 */
	public Collection<FilteredUserMovieList> findByListOfMovies(ListOfMovies aListOfMovies) {

		// The ListOfMovies entity itself is bound as the parameter, so JPA compares by its
		// identifier; the result is copied into a new ArrayList, empty when none match.
		Query aQuery = this.getEntityManager().createQuery(
				"SELECT uml FROM FilteredUserMovieList uml WHERE uml.mListOfMovies=:aListOfMovies");
		aQuery.setParameter("aListOfMovies", aListOfMovies);

		return new ArrayList<>(aQuery.getResultList());
	}
}
