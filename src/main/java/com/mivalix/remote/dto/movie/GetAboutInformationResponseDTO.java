/*
 * Response carrying a version string and a boxed count, each null until set, along with the
 * inherited errors.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetAboutInformationResponseDTO extends ResponseDTO
{
    private static final long serialVersionUID = 8573315922668972663L;

    private String mVersion;
    private Integer mCount;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String aVersion) {
        mVersion = aVersion;
    }

    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer aCount) {
        mCount = aCount;
    }
}
