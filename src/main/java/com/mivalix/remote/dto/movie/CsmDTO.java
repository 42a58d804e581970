/*
 * Serializable record pairing a Movie.CsmFace value with a rating, a maximum rating, a category
 * and a description, and printing all of them by reflection.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.domain.movie.Movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CsmDTO implements Serializable
{
    private static final long serialVersionUID = -1401165523255569601L;

    private Movie.CsmFace mFace;
    /**
     * Rating and maximum are separate boxed values; nothing here checks that the rating stays
     * within the maximum, or that either is non-null.
     */
    private Integer mRating;
    private Integer mMaxRating;
    private String mCategory;
    private String mDescription;
    
    public Integer getRating() {
        return mRating;
    }

    public void setRating(Integer aRating) {
        mRating = aRating;
    }

    public Integer getMaxRating() {
        return mMaxRating;
    }

    public void setMaxRating(Integer aMaxRating) {
        mMaxRating = aMaxRating;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String aCategory) {
        mCategory = aCategory;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    public Movie.CsmFace getFace()
    {
        return mFace;
    }
    
    public void setFace(Movie.CsmFace aFace)
    {
        mFace = aFace;
    }
    
    @Override
    public String toString() {
        // The multi-line style prints the class name and identity hash, then each field on its own
        // line.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
