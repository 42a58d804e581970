/*
 * Describes one movie with a Long id, an optional episode id, a title, a year and an array of
 * AttributeMatchDTO entries. It is the element type of the AutocompleteMovieSearchResponseDTO
 * results. Every field is reached through plain accessors, and toString prints them all on
 * separate lines by reflection.
 */
package com.mivalix.remote.dto.search;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A Data Transfer Object for describing a movie in search results.
 */
public class MovieDescDTO implements Serializable {

    private static final long serialVersionUID = -7359186994679821318L;
    
    private Long mId;
    /**
     * Ids here are Long, while MovieDescLongDTO holds the same kinds of ids as Integer, so moving
     * data between the two needs an explicit conversion.
     */
    private Long mEpisodeId;
    private String mTitle;
    private Integer mYear;
    /**
     * Stored by reference without copying, so changing the passed array later also changes this
     * DTO.
     */
    private AttributeMatchDTO[] mAttributeMatchDTOs;
    
    public Long getId() {
        return mId;
    }
    public void setId(Long aId) {
        this.mId = aId;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String aTitle) {
        this.mTitle = aTitle;
    }
    public Integer getYear() {
        return mYear;
    }
    public void setYear(Integer aYear) {
        this.mYear = aYear;
    }
    public AttributeMatchDTO[] getAttributeMatchDTOs() {
        return mAttributeMatchDTOs;
    }
    public void setAttributeMatchDTOs(AttributeMatchDTO[] aAttributeMatchDTOs) {
        this.mAttributeMatchDTOs = aAttributeMatchDTOs;
    }
    
    /**
     * Reflection means new fields show up in the output without editing this method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
    public Long getEpisodeId() {
        return mEpisodeId;
    }
    public void setEpisodeId(Long aEpisodeId) {
        this.mEpisodeId = aEpisodeId;
    }

}
