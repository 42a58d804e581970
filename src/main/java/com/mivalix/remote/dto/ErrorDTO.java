/*
 * Carries one error as a type and a text, both plain strings, in serializable form; responses hold
 * an array of these and read the first one's text back.
 */
package com.mivalix.remote.dto;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ErrorDTO implements Serializable
{
    /**
     * Fixed serialization ID; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -7408813528379681711L;
    
    private String mType;
    private String mText;
    
    public ErrorDTO()
    {
    }
    
    public ErrorDTO(String aType, String aText)
    {
        mType = aType;
        mText = aText;
    }
    
    public String getType()
    {
        return mType;
    }
    
    public void setType(String aType)
    {
        mType = aType;
    }
    
    public String getText()
    {
        return mText;
    }
    
    public void setText(String aText)
    {
        mText = aText;
    }

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,	ToStringStyle.MULTI_LINE_STYLE);
	}
}
