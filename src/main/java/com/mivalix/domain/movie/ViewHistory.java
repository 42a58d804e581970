package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.setting.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.ParamDef;

/**
 * Rows are restricted to movies linked to the user in MOVIE_APP_USER only while the session
 * enables "userFilter" with the userid parameter.
 */
@Entity
@Table(name = "VIEW_HISTORY")
@FilterDef(name = "userFilter", parameters = @ParamDef(name = "userid", type = "long"))
@Filter(name = "userFilter", condition = "MOVIE_ID IN (SELECT MAU.MOVIE_ID FROM MOVIE_APP_USER MAU WHERE MAU.APP_USER_ID=:userid)")
public class ViewHistory extends AbstractEntity {

    /**
     * A missing referenced row is loaded as null instead of raising an error, so getUser, getMovie
     * and getEpisode can return null even on required joins.
     */
    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name = "APP_USER_ID", referencedColumnName = "ID")
    private User mUser;
    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
    private Movie mMovie;
    @ManyToOne(optional = true)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name = "EPISODE_ID", referencedColumnName = "ID")
    private Episode mEpisode;

    @Column(name = "PART")
    private Integer mPart;

    @Column(name = "POSITION")
    private Integer mPosition;

    @Column(name = "TOTAL_TIME")
    private Integer mTotalTime;

    /**
     * POJO Constructor
     */
    public ViewHistory() {
    }

    /**
     * @return the user who watched the movie/part
     */
    public User getUser() {
	return mUser;
    }

    /**
     * @param aUser the user who watched the movie/part
     */
    public void setUser(final User aUser) {
	mUser = aUser;
    }

    /**
     * @return the movie that has been watched
     */
    public Movie getMovie() {
        return this.mMovie;
    }

    /**
     * @param aMovie the movie that has been watched
     */
    public void setMovie(final Movie aMovie) {
        this.mMovie = aMovie;
    }

    /**
     * @return the episode (if the movie is a TV series) that has been watched
     */
    public Episode getEpisode() {
        return this.mEpisode;
    }

    /**
     * @param aEpisode the episode (if the movie is a TV series) that has been watched
     */
    public void setEpisode(final Episode aEpisode) {
        this.mEpisode = aEpisode;
    }

    /**
     * Note: Part = 0 means is a single-part movie or "Full Movie"
     * @return the part of the movie that has been watched or 0 if the entire movie was watched
     */
    public Integer getPart() {
	return mPart;
    }

    /**
     * @param aPart the part of the movie that has been watched
     */
    public void setPart(final Integer aPart) {
	mPart = aPart;
    }

    /**
     * @return The current position in milliseconds of the last viewing of this movie.
     */
    public Integer getPosition() {
        return mPosition;
    }

    /**
     * Used to start the HLS player at the saved position - returns seconds
     * @return The HLS starting position used to auto-resume.
     */
    public Float getHlsStartingPosition() {
        if (mPosition != null) {
            // Converts milliseconds to seconds, e.g. 90500 gives 90.5. Returns null when no
            // position is saved so the player starts from the beginning.
            return (mPosition.intValue()) / 1000F;
        }
        return null;
    }

    /**
     * @param aPosition The current position in milliseconds of the last viewing of this movie.
     */
    public void setPosition(final Integer aPosition) {
        mPosition = aPosition;
    }

    public void setTotalTime(final Integer aTotalTime) {
        mTotalTime = aTotalTime;
    }

    /**
     *
     * @return true if this position is within 5 min of total time; false otherwise
     */
    public boolean isNearEnd() {
        try {
            // A null total or position fails on unboxing, and the catch turns that into false.
            // Near end means at most 300000 ms (5 minutes) remain, e.g. total 3600000 and position
            // 3400000 leave 200000, which gives true.
            return (mTotalTime) - (mPosition) <= 300_000;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isNearBeginning() {
        try {
            // True within the first 60000 ms (1 minute). A null position gives false through the
            // catch.
            return mPosition <= 60_000;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only episode, movie and user, the same fields equals compares. Records differing
        // only in part, position or total time are treated as the same entry.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mEpisode == null) ? 0 : mEpisode.hashCode());
        result = prime * result + ((mMovie == null) ? 0 : mMovie.hashCode());
        result = prime * result + ((mUser == null) ? 0 : mUser.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ViewHistory other = (ViewHistory) obj;
        if (mEpisode == null) {
            if (other.mEpisode != null) {
                return false;
            }
        } else if (!mEpisode.equals(other.mEpisode)) {
            return false;
        }
        if (mMovie == null) {
            if (other.mMovie != null) {
                return false;
            }
        } else if (!mMovie.equals(other.mMovie)) {
            return false;
        }
        if (mUser == null) {
            if (other.mUser != null) {
                return false;
            }
        } else if (!mUser.equals(other.mUser)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder aBuilder = new StringBuilder();
        aBuilder.append("ViewHistory [mUser=");
        // Prints names and titles rather than whole associated objects, keeping the output short.
        if (mUser != null) {
            aBuilder.append(mUser.getName());
        } else {
            aBuilder.append("null");
        }
        aBuilder.append(",mMovie=");
        if (mMovie != null) {
            aBuilder.append(mMovie.getTitle());
        } else {
            aBuilder.append("null");
        }
        aBuilder.append(",mEpisode=");
        if (mEpisode != null) {
            aBuilder.append("Sn. " + mEpisode.getSeasonNumber() + " Ep. " + mEpisode.getFromEpisodeNumber());
        } else {
            aBuilder.append("null");
        }
        aBuilder.append(",mPart=");
        if (mPart != null) {
            aBuilder.append(mPart);
        } else {
            aBuilder.append("null");
        }
        aBuilder.append(",mPosition=");
        aBuilder.append(mPosition);
        aBuilder.append(",mTotalTime=");
        aBuilder.append(mTotalTime);
        aBuilder.append("]");
        return aBuilder.toString();
    }

    /**
     * Calculates the percentage complete this ViewHistory record is -
     *
     * @return null if 0 percent, else - the percentage complete
     */
    public Integer getPercentComplete() {
        // Gives null when there is no usable total, no position, or playback is still in the first
        // minute. Ceil rounds up, e.g. 61000 of 3600000 ms is 1.69 percent, reported as 2.
        if (mTotalTime != null && mTotalTime != 0 && this.getPosition() != null && !isNearBeginning()) {
            Integer aPct = (int) Math.ceil(((double) getPosition() / (double) mTotalTime) * 100);
            if (aPct > 0) {
                return aPct;
            }
        }

        return null;
    }
}
