/*
 * Names the attribute whose values are looked up and holds a name text plus an optional cap on how
 * many values come back. All three fields are reference types that start null until set.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

public class AutocompleteAttributeValueSearchRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -5840287047717320405L;
    
    private String mAttributeName;
    private String mName;
    /**
     * Boxed, so null leaves the cap unset.
     */
    private Integer mMaxResults;

    public String getAttributeName() {
        return mAttributeName;
    }
    public void setAttributeName(String aAttributeName) {
        this.mAttributeName = aAttributeName;
    }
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
