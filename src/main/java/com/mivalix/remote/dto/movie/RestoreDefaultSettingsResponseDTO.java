package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class RestoreDefaultSettingsResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -86481343597218697L;

    /**
     * Both strings are null until set. Beyond what ResponseDTO holds, they are the only data this
     * response carries.
     */
    private String mDefaultDid;

    private String mDefaultName;

    /**
     * @return the default did
     */
    public String getDefaultDid() {
        return mDefaultDid;
    }

    /**
     * @param aDefaultDid the defaultDid to set
     */
    public void setDefaultDid(String aDefaultDid) {
        mDefaultDid = aDefaultDid;
    }

    /**
     * @return the default name
     */
    public String getDefaultName() {
        return mDefaultName;
    }

    /**
     * @param aDefaultName the defaultName to set
     */
    public void setDefaultName(String aDefaultName) {
        mDefaultName = aDefaultName;
    }

}
