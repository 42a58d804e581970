package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserMovieList;

import java.util.Collection;

/**
 * Looks up per-user records of a ListOfMovies, either across all users or for one user.
 */
public interface UserMovieListRepository extends AbstractRepository<UserMovieList>
{
    Collection<UserMovieList> findByListOfMovies(ListOfMovies aListOfMovies);
    
    /**
     * Returns a UserMovieList for a user and list, if one exists.
     */
    UserMovieList findByUserAndListOfMovies(User aUser, ListOfMovies aListOfMovies);
}
