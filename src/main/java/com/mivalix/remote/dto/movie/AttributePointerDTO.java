/*
 * Serializable reference to an attribute by ID and name, with a join flag and a description; three
 * constructors cover name only, ID plus name, and neither.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AttributePointerDTO implements Serializable
{
    private static final long serialVersionUID = 5311435636531435476L;
    
    private Long mAttributeId;
    private String mAttributeName;
    /**
     * Defaults to false; no constructor sets it, so only setJoin changes it.
     */
    private boolean mJoin;
    private String mDescription;
    
    /**
     * Leaves the ID null, so a pointer made this way names the attribute by name alone.
     */
    public AttributePointerDTO(String aValue) {
        mAttributeName = aValue;
    }
    
    public AttributePointerDTO(Long aId, String aValue) {
        mAttributeId = aId;
        mAttributeName = aValue;
    }
    
    /**
     * No-argument constructor leaves every field at its default: null, or false for the join flag.
     */
    public AttributePointerDTO() {
    }

    public Long getAttributeId()
    {
        return mAttributeId;
    }
    
    public void setAttributeId(Long aAttributeId)
    {
        mAttributeId = aAttributeId;
    }
    
    public String getAttributeName()
    {
        return mAttributeName;
    }
    
    public void setAttributeName(String aAttributeName)
    {
        mAttributeName = aAttributeName;
    }
    
    public boolean isJoin()
    {
        return mJoin;
    }
    
    public void setJoin(boolean aJoin)
    {
        mJoin = aJoin;
    }
    
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String aDescription)
    {
        mDescription = aDescription;
    }
    
    @Override
    public String toString()
    {
    	return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
