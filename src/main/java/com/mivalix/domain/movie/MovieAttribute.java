/*
 * Attribute row linking a movie to an attribute value, stored in MOVIE_ATTRIBUTE with movie-user
 * listener callbacks. The generic setEntity receives the owning movie as its supertype and casts
 * it. getDesc and getValue read through the inherited attribute value and return null when none is
 * set. Identity is the pair of attribute value and movie.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.attribute.EntityAttribute;
import com.mivalix.domain.importers.AttributeDesc;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@EntityListeners(MovieUserListener.class)
@Table(name = "MOVIE_ATTRIBUTE")
public class MovieAttribute extends EntityAttribute<Movie> {

    /**
     * If MOVIE_ID matches no row, this loads as null instead of failing.
     */
    @ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
    private Movie mMovie;

    @Override
    public void setEntity(AbstractMajorEntity aEntity) {
        mMovie = (Movie) aEntity;
    }

    public AttributeDesc getDesc() {
        if (mAttributeValue != null) {
            return mAttributeValue.getDesc();
        }
        return null;
    }

    /**
     * Built from the same two fields as equals, so equal attributes share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAttributeValue == null) ? 0 : mAttributeValue.hashCode());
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

        // Uses instanceof rather than an exact class check, so a subclass instance with the same
        // value and movie compares equal.
        if (!(obj instanceof MovieAttribute)) {
            return false;
        }

        MovieAttribute other = (MovieAttribute) obj;
        if (mAttributeValue == null) {
            if (other.mAttributeValue != null) {
                return false;
            }
        } else if (!mAttributeValue.equals(other.mAttributeValue)) {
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

    public String getValue() {
        if (mAttributeValue != null) {
            return mAttributeValue.getValue();
        }
        return null;
    }
}
