/*
 * Carries an array of PersonDescDTO entries and a completeness flag. The array is held by
 * reference, so later changes to the passed array show through the getter.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class AutocompletePersonSearchResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 6872948873679028461L;

    private PersonDescDTO[] mPersonDescDTOs;
    private boolean mCompleteResults;

    public PersonDescDTO[] getPersonDescDTOs() {
        return mPersonDescDTOs;
    }
    public void setPersonDescDTOs(PersonDescDTO[] aDescs) {
        this.mPersonDescDTOs = aDescs;
    }
    public boolean isCompleteResults() {
        return mCompleteResults;
    }
    public void setCompleteResults(boolean aCompleteResults) {
        this.mCompleteResults = aCompleteResults;
    }

}
