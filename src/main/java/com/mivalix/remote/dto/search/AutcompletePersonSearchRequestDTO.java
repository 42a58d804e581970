/*
 * Pairs a name text with an optional result cap; both fields are reference types that stay null
 * until set.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request for an autocomplete search of persons by name.
 */
public class AutcompletePersonSearchRequestDTO extends RequestDTO {

    private static final long serialVersionUID = 590568256205883221L;
    
    private String mName;
    /**
     * Boxed, so a caller can leave the cap unset as null.
     */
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
