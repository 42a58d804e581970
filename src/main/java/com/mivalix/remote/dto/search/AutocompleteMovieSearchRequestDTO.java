/*
 * Pairs the name text to autocomplete with an optional result cap; both fields are reference types
 * that stay null until a setter is called.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request for an autocomplete search of movies by name.
 */
public class AutocompleteMovieSearchRequestDTO extends RequestDTO {

    private static final long serialVersionUID = 492054869676035047L;

    private String mName;
    private Integer mMaxResults;

    public String getName() {
        return mName;
    }
    public void setName(String aName) {
        this.mName = aName;
    }
    public Integer getMaxResults() {
        return mMaxResults;
    }
    public void setMaxResults(Integer aMaxResults) {
        this.mMaxResults = aMaxResults;
    }

}
