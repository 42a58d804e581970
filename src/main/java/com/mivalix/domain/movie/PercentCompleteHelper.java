/*
 * Loads a user's view histories once and keeps them in two in-memory maps, one keyed by movie id
 * and one by episode id, so percent-complete values can be read without further repository calls.
 * The public constructors look up ViewHistoryRepository through ObjectFactory, query it at user,
 * single-movie or movie-collection scope, and pass the list to addViewHistories.
 * getPercentComplete then reads from one map or the other, depending on whether an episode id is
 * given.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.setting.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PercentCompleteHelper
{
    /**
     * One entry per movie id. For histories with an episode or part, an older record never
     * replaces a newer one. Histories with neither simply overwrite in list order.
     */
    private Map<Long, ViewHistory> mMovieViewHistories = new HashMap<Long, ViewHistory>();
    private Map<Long, ViewHistory> mEpisodeViewHistories = new HashMap<Long, ViewHistory>();

    /**
     * Leaves both maps empty, so nothing can be found until addViewHistories or
     * setMovieViewHistories fills them.
     */
    PercentCompleteHelper()
    {
        
    }
    
    public PercentCompleteHelper(User aUser)
    {
        ViewHistoryRepository aRep = ObjectFactory.lookup(ViewHistoryRepository.class);
        addViewHistories(aRep.findByUser(aUser));
    }

    public PercentCompleteHelper(User aUser, Movie aMovie)
    {
        ViewHistoryRepository aRep = ObjectFactory.lookup(ViewHistoryRepository.class);
        addViewHistories(aRep.findByUserAndMovie(aUser, aMovie));
    }

    public PercentCompleteHelper(User aUser, Collection<Movie> aMovies)
    {
        ViewHistoryRepository aRep = ObjectFactory.lookup(ViewHistoryRepository.class);
        addViewHistories(aRep.findByUserAndMovies(aUser, aMovies));
    }

    /**
     * An episode history goes into both maps. For the movie map, a record dated before the one
     * already stored is skipped. On equal dates, before() is false, so the later record in the
     * list wins.
     */
    void addViewHistories(List<ViewHistory> aViewHistories)
    {
        for (ViewHistory vh : aViewHistories)
        {
            if (vh.getEpisode() != null)
            {
                // Keyed by episode id with no date check, so for repeated episode ids the last one
                // in the list is kept.
                mEpisodeViewHistories.put(vh.getEpisode().getId(), vh);
            }
            if (vh.getEpisode() != null || vh.getPart() != null)
            {            
                ViewHistory vh1 = mMovieViewHistories.get(vh.getMovie().getId());
                if (vh1 != null && vh.getUpdateDate().before(vh1.getUpdateDate()))
                {
                    continue;
                }
            }
            mMovieViewHistories.put(vh.getMovie().getId(), vh);
        }
    }
    
    /**
     * A non-null episode id makes the movie id irrelevant: an episode with no history returns null
     * even when its movie has one. A null result means no history was recorded, not zero percent.
     */
    public Integer getPercentComplete(Long aMovieId, Long aEpisodeId)
    {
        ViewHistory vh;
        if (aEpisodeId != null)
        {
            vh = mEpisodeViewHistories.get(aEpisodeId);
        }
        else
        {
            vh = mMovieViewHistories.get(aMovieId);
        }
        if (vh != null)
        {
            return vh.getPercentComplete();
        }
        return null;
    }

    /**
     * Returns the field itself, so changes the caller makes to it change later lookups.
     */
    Map<Long, ViewHistory> getMovieViewHistories()
    {
        return mMovieViewHistories;
    }

    void setMovieViewHistories(Map<Long, ViewHistory> aViewHistories)
    {
        mMovieViewHistories = aViewHistories;
    }
}
