/*
 * Reports a list type as a string, whether quotes are required, and a start index. The index is
 * boxed, so it can be left null when none applies.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

/**
 * The DTO for returning the type of list a query refers to.
 */
public class GetQueryListTypeResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 8918692359476455091L;
    
    private String mListType;
    /**
     * A primitive boolean, so it reads false unless a setter changes it.
     */
    private boolean mRequiresQuotes;
    private Integer mStartIndex;
    
    public String getListType() {
        return mListType;
    }
    public void setListType(String aListType) {
        this.mListType = aListType;
    }
    public Integer getStartIndex() {
        return mStartIndex;
    }
    public void setStartIndex(Integer aStartIndex) {
        this.mStartIndex = aStartIndex;
    }
    public boolean isRequiresQuotes() {
        return mRequiresQuotes;
    }
    public void setRequiresQuotes(boolean aRequiresQuotes) {
        this.mRequiresQuotes = aRequiresQuotes;
    }

}
