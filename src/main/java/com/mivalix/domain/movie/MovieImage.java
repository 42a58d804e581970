/*
 * Persistent image of a movie, stored in MOVIE_IMAGE with its location, pixel width and height,
 * and an ordinal position. Two images are equal when they share location and movie, whatever their
 * size or ordinal, and the hash uses the same pair.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.Image;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "MOVIE_IMAGE")
public class MovieImage extends AbstractPersistentObject implements Image {

    /**
     * Write-only here: it has a setter but no getter.
     */
    @Column(name = "ORDINAL")
    private Integer mSequence;

    /**
     * If MOVIE_ID matches no row, this loads as null instead of failing.
     */
    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
    private Movie mMovie;

    @Column(name = "LOCATION")
    private String mLocation;

    @Column(name = "WIDTH")
    private Integer mWidth;

    @Column(name = "HEIGHT")
    private Integer mHeight;

    public void setSequence(Integer aSequence) {
        mSequence = aSequence;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String aLocation) {
        mLocation = aLocation;
    }

    /**
     * Width, height and sequence are left out, so changing an image's size does not change its
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLocation == null) ? 0 : mLocation.hashCode());
        result = prime * result + ((mMovie == null) ? 0 : mMovie.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals a MovieImage.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MovieImage other = (MovieImage) obj;
        if (mLocation == null) {
            if (other.mLocation != null) {
                return false;
            }
        } else if (!mLocation.equals(other.mLocation)) {
            return false;
        }

        if (mMovie == null) {
            if (other.mMovie != null) {
                return false;
            }
        } else if (!mMovie.equals(other.mMovie)) {
            return false;
        }
        return true;
    }

    public Integer getWidth() {
        return mWidth;
    }

    public void setWidth(Integer aWidth) {
        mWidth = aWidth;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public void setHeight(Integer aHeight) {
        mHeight = aHeight;
    }

    public Movie getMovie() {
        return mMovie;
    }

    public void setMovie(Movie aMovie) {
        mMovie = aMovie;
    }

}
