/*
 * Looks up UserMovieList entities that link users to lists of movies. It returns either every link
 * for one list or the link for a given user and list pair.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.movie.UserMovieListRepository;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserMovieList;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class UserMovieListRepositoryImpl extends AbstractRepositoryImpl<UserMovieList> implements
        UserMovieListRepository {

    @Override
    public Collection<UserMovieList> findByListOfMovies(ListOfMovies aListOfMovies) {
        Query aQuery = getEntityManager().createQuery("SELECT uml FROM UserMovieList uml WHERE uml.mListOfMovies=:aListOfMovies");
        aQuery.setParameter("aListOfMovies", aListOfMovies);      
        // The result list is copied into a new ArrayList, which is what the caller receives.
        return new ArrayList<UserMovieList>(aQuery.getResultList());
    }

    @Override
    public UserMovieList findByUserAndListOfMovies(User aUser, ListOfMovies aListOfMovies) {
        Query aQuery = getEntityManager().createQuery("SELECT uml FROM UserMovieList uml WHERE uml.mListOfMovies=:aListOfMovies AND uml.mUser=:aUser");
        aQuery.setParameter("aListOfMovies", aListOfMovies);
        aQuery.setParameter("aUser", aUser);
        // The inherited first helper reduces the matches for the user and list pair to one entity.
        return first(aQuery.getResultList());
    }

}
