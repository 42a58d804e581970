package com.mivalix.domain.movie;

import com.mivalix.domain.attribute.Attribute;

import java.util.List;

/**
 * One search hit. Ids, year and cover may be null as noted, so callers must allow for that.
 */
public interface ResultItem
{
    /**
     * May return null if the search result has no movie.
     */
    Long getMovieId();
    /**
     * May return null if the search result has no episode (this is the case for movies.)
     */
    Long getEpisodeId();
    
    String getTitle();
    /**
     * May return null if the search result has no movie.
     */
    Integer getYear();
    String getCoverLocation();

    List<Attribute> getMatches();
    
    /**
     * True if the movie is playable.
     */
    boolean isPlayable();
}
