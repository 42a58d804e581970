/*
 * Describes one location entry of the media file setup, with a boxed id, the location string and
 * two flags named recurse and include.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

public class LocationDTO implements Serializable {
    private static final long serialVersionUID = -3521661456691090814L;
    
    /**
     * The id is a boxed Long and so may be null, while the two flags default to false.
     */
    private Long mId;
    private String mLocation;
    private boolean mRecurse;
    private boolean mInclude;

    public Long getId() {
        return mId;
    }

    public void setId(Long aId) {
        mId = aId;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String aLocation) {
        mLocation = aLocation;
    }

    public boolean isRecurse() {
        return mRecurse;
    }

    public void setRecurse(boolean aRecurse) {
        mRecurse = aRecurse;
    }

    public boolean isInclude() {
        return mInclude;
    }

    public void setInclude(boolean aInclude) {
        mInclude = aInclude;
    } 
}
