/*
 * Holder pairing a list of result items with a flag that says whether the list is complete.
 */
package com.mivalix.domain.movie;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SearchResults<T>
{
    private List<T> mItems;
    private boolean mComplete;

    /**
     * Starts with the immutable Collections.emptyList() and mComplete false. add on that list
     * throws UnsupportedOperationException, so use setItems to replace it.
     */
    public SearchResults()
    {
        mItems = Collections.emptyList();
    }
    
    public SearchResults(List<T> aItems, boolean aComplete)
    {
        // The list is stored as given, not copied.
        mItems = aItems;
        mComplete = aComplete;
    }
    
    public List<T> getItems()
    {
        return mItems;
    }

    public void setItems(List<T> aItems)
    {
        mItems = aItems;
    }

    public boolean isComplete()
    {
        return mComplete;
    }

    public void setComplete(boolean aCompleteResults)
    {
        mComplete = aCompleteResults;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
