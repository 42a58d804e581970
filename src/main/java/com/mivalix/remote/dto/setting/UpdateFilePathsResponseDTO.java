/*
 * Response wrapping one results string, which can be given through the constructor or the setter.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class UpdateFilePathsResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 3854474126308909198L;

    private String mResults;

    /**
     * This constructor leaves mResults null until setResults is called.
     */
    public UpdateFilePathsResponseDTO() {
    }

    public UpdateFilePathsResponseDTO(String aResults) {
        mResults = aResults;
    }


    public String getResults() {
        return mResults;
    }
    public void setResults(String aResults) {
        mResults = aResults;
    }
}
