/*
 * Response message that adds a summary, as an array of strings, to what ResponseDTO holds.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class RemoveUnusedItemsResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 4721654339329694380L;

    /**
     * The getter returns the stored array itself, so any change a caller makes to it also changes
     * this response.
     */
    private String[] mSummary;

    /**
     * @return the summary
     */
    public String[] getSummary() {
        return mSummary;
    }

    /**
     * @param aSummary the summary to set
     */
    public void setSummary(String[] aSummary) {
        mSummary = aSummary;
    }

}
