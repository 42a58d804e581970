package com.mivalix.remote.dto.search;

import java.io.Serializable;

/**
 * The movie id is a Long here but an Integer in MovieDescLongDTO, so moving ids between the two
 * needs a range check.
 */
public class CustomListMovieDTO implements Serializable {

    private static final long serialVersionUID = -6019642498315910760L;
    
    private Long mMovieId;
    private String mTitle;
    /**
     * Boxed, so the year may be null and must be checked before unboxing.
     */
    private Integer mYear;
    
    /**
     * @return the movieId
     */
    public Long getMovieId() {
        return mMovieId;
    }
    /**
     * @param aMovieId the movieId to set
     */
    public void setMovieId(Long aMovieId) {
        mMovieId = aMovieId;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }
    /**
     * @param aTitle the title to set
     */
    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }
    /**
     * @return the year
     */
    public Integer getYear() {
        return mYear;
    }
    /**
     * @param aYear the year to set
     */
    public void setYear(Integer aYear) {
        mYear = aYear;
    }
    

}
