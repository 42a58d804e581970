/*
 * Carries matching attribute value names as a plain string array, together with a flag telling
 * whether the list is complete. The array is stored and returned by reference, without copying.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class AutocompleteAttributeValueSearchResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 5514801631236816184L;

    private String[] mNames;
    private boolean mCompleteResults;

    public boolean isCompleteResults() {
        return mCompleteResults;
    }
    public void setCompleteResults(boolean aCompleteResults) {
        this.mCompleteResults = aCompleteResults;
    }
    public String[] getNames() {
        return mNames;
    }
    public void setNames(String[] aNames) {
        this.mNames = aNames;
    }
}
