/*
 * Carries a serializable value and label pair whose toString prints both fields on separate lines
 * by reflection.
 */
package com.mivalix.remote.dto.search;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AttributeMatchDTO implements Serializable {
    
    private static final long serialVersionUID = 5457948034956740579L;

    private String mValue;
    private String mLabel;

    public String getValue() {
        return mValue;
    }

    public void setValue(String aValue) {
        this.mValue = aValue;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String aLabel) {
        mLabel = aLabel;
    }
    
    /**
     * Because it uses reflection, any field added later appears in the output without editing this
     * method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
    
    
}
