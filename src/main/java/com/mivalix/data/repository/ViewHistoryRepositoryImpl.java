/*
 * Reads and deletes ViewHistory entries, each tied to a user, a movie and optionally an episode.
 * Lookups are JPQL filters on user, movie and update date. List results are copied into new
 * ArrayLists, and single-row lookups go through the inherited first helper. Deletion by user uses
 * native SQL on VIEW_HISTORY.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.ViewHistory;
import com.mivalix.domain.movie.ViewHistoryRepository;
import com.mivalix.domain.setting.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ViewHistoryRepositoryImpl extends AbstractRepositoryImpl<ViewHistory> implements
        ViewHistoryRepository {

    @Override
    public ViewHistory findByKey(User aUser, Movie aMovie, Episode aEpisode) {
        StringBuilder b =
                new StringBuilder(
                        "SELECT h FROM ViewHistory h WHERE h.mMovie=:aMovie AND h.mUser=:aUser AND h.mEpisode ");
        // In JPQL, = never matches NULL, so a missing episode needs IS NULL to find the
        // movie-level entry. For example, a null aEpisode gives "... AND h.mEpisode IS NULL".
        if (aEpisode == null) {
            b.append("IS NULL");
        } else {
            b.append(" =:aEpisode");
        }
        Query aQuery = getEntityManager().createQuery(b.toString());
        aQuery.setParameter("aUser", aUser);
        aQuery.setParameter("aMovie", aMovie);
        // The parameter is bound only when the query contains :aEpisode, because binding a name
        // the query lacks throws IllegalArgumentException.
        if (aEpisode != null) {
            aQuery.setParameter("aEpisode", aEpisode);
        }

        return first(aQuery.getResultList());
    }

    @Override
    public ViewHistory findLastPlayedEpisodeOrPart(User aUser, Movie aMovie) {
        Query aQuery =
                getEntityManager().createQuery(
                        "SELECT h FROM ViewHistory h WHERE h.mUser=:aUser AND h.mMovie=:aMovie ORDER BY h.mUpdateDate DESC");
        aQuery.setParameter("aUser", aUser);
        aQuery.setParameter("aMovie", aMovie);
        return first(aQuery.getResultList());
    }

    @Override
    public List<ViewHistory> findByMovie(Movie aMovie) {
        Query aQuery = getEntityManager().createQuery("SELECT h FROM ViewHistory h WHERE h.mMovie=:aMovie");
        aQuery.setParameter("aMovie", aMovie);
        return new ArrayList<ViewHistory>(aQuery.getResultList());
    }

    @Override
    public List<ViewHistory> findByUser(User aUser) {
        Query aQuery = getEntityManager().createQuery("SELECT h FROM ViewHistory h WHERE h.mUser=:aUser");
        aQuery.setParameter("aUser", aUser);
        return new ArrayList<ViewHistory>(aQuery.getResultList());
    }

    @Override
    public void deleteByUser(User aUser) {
        Query aQuery =
                getEntityManager().createNativeQuery("DELETE FROM VIEW_HISTORY WHERE APP_USER_ID=" + aUser.getId());
        aQuery.executeUpdate();

    }

    @Override
    public List<ViewHistory> findChangesThatOccurredOnOrAfter(User aUser, Calendar aDate) {
        Query aQuery =
                getEntityManager().createQuery(
                        "SELECT h FROM ViewHistory h WHERE h.mUser=:aUser AND h.mUpdateDate >= :aDate ORDER BY h.mUpdateDate");
        aQuery.setParameter("aUser", aUser);
        aQuery.setParameter("aDate", aDate);
        return new ArrayList<ViewHistory>(aQuery.getResultList());
    }

    @Override
    public List<ViewHistory> findByUserAndMovie(User aUser, Movie aMovie) {
        Query aQuery =
                getEntityManager().createQuery(
                        "SELECT h FROM ViewHistory h WHERE h.mUser=:aUser AND h.mMovie=:aMovie ORDER BY h.mUpdateDate");
        aQuery.setParameter("aMovie", aMovie);
        aQuery.setParameter("aUser", aUser);
        return new ArrayList<ViewHistory>(aQuery.getResultList());

    }

    @Override
    public List<ViewHistory> findByUserAndMovies(User aUser, Collection<Movie> aMovies) {
        // A null or empty collection returns an empty list without running a query, because an
        // empty IN list is not valid.
        if (aMovies == null || aMovies.size() <= 0) {
            return new ArrayList<ViewHistory>();
        }
        Query aQuery =
                getEntityManager().createQuery(
                        "SELECT h FROM ViewHistory h WHERE h.mUser=:aUser AND h.mMovie in :aMovies ORDER BY h.mUpdateDate");
        aQuery.setParameter("aMovies", aMovies);
        aQuery.setParameter("aUser", aUser);
        return new ArrayList<ViewHistory>(aQuery.getResultList());

    }

}
