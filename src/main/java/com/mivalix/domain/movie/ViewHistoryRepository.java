/*
 * Declares queries and a bulk delete for ViewHistory records, looked up by user, movie, episode or
 * a change date. The three arguments of findByKey are the same fields that ViewHistory.equals and
 * hashCode compare.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.setting.User;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public interface ViewHistoryRepository extends AbstractRepository<ViewHistory> {

    public ViewHistory findByKey(User aUser, Movie aMovie, Episode aEpisode);

    /**
     * Takes no episode, so it can match any episode or part of the movie for that user.
     */
    public ViewHistory findLastPlayedEpisodeOrPart(User aUser, Movie aMovie);

    public List<ViewHistory> findByMovie(Movie anEntity);

    public List<ViewHistory> findByUser(User anEntity);

    public void deleteByUser(User aUser);

    public List<ViewHistory> findChangesThatOccurredOnOrAfter(User aUser, Calendar aDate);

    public List<ViewHistory> findByUserAndMovie(User aUser, Movie aMovie);

    public List<ViewHistory> findByUserAndMovies(User aUser, Collection<Movie> aMovies);

}
