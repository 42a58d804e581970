/*
 * Holds the optional criteria of a movie search request as nullable fields with plain setters:
 * attribute definition, attribute value, entity value, person, list of movies, a free text term, a
 * result cap and a random seed. Concrete subclasses inherit these fields along with a value-based
 * equals and hashCode that cover all eight of them. As a result, two requests of the same concrete
 * class with matching criteria compare equal and hash alike, so they can serve as map keys.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

public abstract class AbstractMovieSearchRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -8514365588109230189L;

    /**
     * Every criterion is a boxed or reference type, so null marks it as unset, and equals treats
     * two nulls as a match.
     */
    private Integer mAttributeDefinitionId;
    private Integer mAttributeValueId;
    private Integer mEntityValueId;
    private Integer mPersonId;
    private String mTerm;
    private Integer mMaxResults;
    private Integer mListOfMoviesId;
    /**
     * The seed is declared last and its accessors sit below equals, yet equals and hashCode
     * include it like every other field.
     */
    private Integer mRandomSeed;

    public Integer getAttributeDefinitionId() {
        return mAttributeDefinitionId;
    }

    public void setAttributeDefinitionId(Integer aAttributeDefinitionId) {
        mAttributeDefinitionId = aAttributeDefinitionId;
    }

    public Integer getAttributeValueId() {
        return mAttributeValueId;
    }

    public void setAttributeValueId(Integer aAttributeValueId) {
        mAttributeValueId = aAttributeValueId;
    }

    public Integer getEntityValueId() {
        return mEntityValueId;
    }

    public void setEntityValueId(Integer aEntityValueId) {
        mEntityValueId = aEntityValueId;
    }

    public Integer getPersonId() {
        return mPersonId;
    }

    public void setPersonId(Integer aPersonId) {
        mPersonId = aPersonId;
    }

    public String getTerm() {
        return mTerm;
    }

    public void setTerm(String aTerm) {
        mTerm = aTerm;
    }

    public Integer getMaxResults() {
        return mMaxResults;
    }

    public void setMaxResults(Integer aMaxResults) {
        mMaxResults = aMaxResults;
    }

    public Integer getListOfMoviesId() {
        return mListOfMoviesId;
    }

    public void setListOfMoviesId(Integer aListOfMoviesId) {
        mListOfMoviesId = aListOfMoviesId;
    }

    /**
     * Folds each field into the result with the multiply-by-31 step, counting a null field as 0.
     * The fields go in a fixed order that differs from their declaration order, and changing that
     * order changes every hash. With all eight fields null, the result is 1 multiplied by 31 eight
     * times, which wraps past the int range silently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAttributeDefinitionId == null) ? 0 : mAttributeDefinitionId.hashCode());
        result = prime * result + ((mAttributeValueId == null) ? 0 : mAttributeValueId.hashCode());
        result = prime * result + ((mEntityValueId == null) ? 0 : mEntityValueId.hashCode());
        result = prime * result + ((mListOfMoviesId == null) ? 0 : mListOfMoviesId.hashCode());
        result = prime * result + ((mMaxResults == null) ? 0 : mMaxResults.hashCode());
        result = prime * result + ((mPersonId == null) ? 0 : mPersonId.hashCode());
        result = prime * result + ((mTerm == null) ? 0 : mTerm.hashCode());
        result = prime * result + ((mRandomSeed == null) ? 0 : mRandomSeed.hashCode());
        return result;
    }

    /**
     * Compares the eight fields one by one and returns false at the first mismatch. Two null
     * fields match, while a null against a set value does not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requiring the same runtime class means instances of two different subclasses never
        // compare equal, even with identical criteria, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Only the fields declared in this class are compared; superclass state plays no part.
        AbstractMovieSearchRequestDTO other = (AbstractMovieSearchRequestDTO) obj;
        if (mAttributeDefinitionId == null) {
            if (other.mAttributeDefinitionId != null) {
                return false;
            }
        } else if (!mAttributeDefinitionId.equals(other.mAttributeDefinitionId)) {
            return false;
        }
        if (mAttributeValueId == null) {
            if (other.mAttributeValueId != null) {
                return false;
            }
        } else if (!mAttributeValueId.equals(other.mAttributeValueId)) {
            return false;
        }
        if (mEntityValueId == null) {
            if (other.mEntityValueId != null) {
                return false;
            }
        } else if (!mEntityValueId.equals(other.mEntityValueId)) {
            return false;
        }
        if (mListOfMoviesId == null) {
            if (other.mListOfMoviesId != null) {
                return false;
            }
        } else if (!mListOfMoviesId.equals(other.mListOfMoviesId)) {
            return false;
        }
        // Integer.equals compares values, so two separately boxed caps of 10 match.
        if (mMaxResults == null) {
            if (other.mMaxResults != null) {
                return false;
            }
        } else if (!mMaxResults.equals(other.mMaxResults)) {
            return false;
        }
        if (mPersonId == null) {
            if (other.mPersonId != null) {
                return false;
            }
        } else if (!mPersonId.equals(other.mPersonId)) {
            return false;
        }
        if (mTerm == null) {
            if (other.mTerm != null) {
                return false;
            }
        } else if (!mTerm.equals(other.mTerm)) {
            return false;
        }
        if (mRandomSeed == null) {
            if (other.mRandomSeed != null) {
                return false;
            }
        } else if (!mRandomSeed.equals(other.mRandomSeed)) {
            return false;
        }
        return true;
    }

    public Integer getRandomSeed() {
        return mRandomSeed;
    }

    public void setRandomSeed(Integer aRandomSeed) {
        this.mRandomSeed = aRandomSeed;
    }

}
