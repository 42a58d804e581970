package com.mivalix.remote.dto.search;

import java.io.Serializable;

public class CustomListSortDTO implements Serializable {

    private static final long serialVersionUID = 9022452777563477996L;
    
    private String mAttributeName;
    /**
     * Primitive, so a newly built sort has ascending set to false until setAscending(true) is
     * called.
     */
    private boolean mAscending;
    /**
     * @return the ascending
     */
    public boolean isAscending() {
        return mAscending;
    }
    /**
     * @param aAscending the ascending to set
     */
    public void setAscending(boolean aAscending) {
        mAscending = aAscending;
    }
    /**
     * @return the attributeName
     */
    public String getAttributeName() {
        return mAttributeName;
    }
    /**
     * @param aAttributeName the attributeName to set
     */
    public void setAttributeName(String aAttributeName) {
        mAttributeName = aAttributeName;
    }
    
}
