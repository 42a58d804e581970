/*
 * Search result backed by a Movie, an optional Episode and the attributes that matched. The
 * ResultItem getters derive from whichever object is set and return null when it is absent.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.attribute.Attribute;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ResultItemImpl implements ResultItem
{
    private Movie mMovie;
    private Episode mEpisode;
    private List<Attribute> mMatches;
   
    public Long getMovieId()
    {
        if (mMovie != null)
        {
            return mMovie.getId();
        }
        return null;
    }

    public String getTitle()
    {
        // The episode's full title takes precedence. The movie title is used only when no episode
        // is set.
        if (mEpisode != null)
        {
            return mEpisode.getFullTitle();
        }
        else if (mMovie != null)
        {
            return mMovie.getTitle();
        }
        return null;
    }

    /**
     * Year and cover always come from the movie, even when an episode is set. With no movie, both
     * are null.
     */
    public Integer getYear()
    {
        if (mMovie != null)
        {
            return mMovie.getYear();
        }
        return null;
    }

    public Movie getMovie()
    {
        return mMovie;
    }

    public void setMovie(Movie aMovie)
    {
        mMovie = aMovie;
    }

    public List<Attribute> getMatches()
    {
        return mMatches;
    }

    public void setMatches(List<Attribute> aMatches)
    {
        mMatches = aMatches;
    }

    @Override
    public String toString()
    {
        // Reflection lists every field, including the whole Movie and Episode through their own
        // toString.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public Long getEpisodeId()
    {
        if (mEpisode != null)
        {
            return mEpisode.getId();
        }
        return null;
    }

    public Episode getEpisode()
    {
        return mEpisode;
    }

    public void setEpisode(Episode aEpisode)
    {
        mEpisode = aEpisode;
    }
    
    public String getCoverLocation()
    {
        if (mMovie != null)
        {
            return mMovie.getCoverLocation();
        }
        return null;
    }

    public boolean isPlayable()
    {
        // Unlike the other getters, this returns a primitive, so it answers false when
        // no movie is set.
        return mMovie != null && mMovie.isPlayable();
    }
}
