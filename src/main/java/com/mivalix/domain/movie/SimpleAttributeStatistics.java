/*
 * Read-only AttributeStatistics value: the id, name and movie count are fixed in the constructor,
 * and there are no setters.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.attribute.AttributeStatistics;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SimpleAttributeStatistics implements AttributeStatistics
{
    private String mAttributeId;
    private String mAttributeName;
    /**
     * Boxed Integer, so it can be null if the caller passes null.
     */
    private Integer mMovieCount;

    public SimpleAttributeStatistics(String aAttributeId, String aAttributeName, Integer aMovieCount)
    {
        mAttributeId = aAttributeId;
        mAttributeName = aAttributeName;
        mMovieCount = aMovieCount;
    }

    public String getAttributeId()
    {
        return mAttributeId;
    }

    public String getAttributeName()
    {
        return mAttributeName;
    }

    public Integer getMovieCount()
    {
        return mMovieCount;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
