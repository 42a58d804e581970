package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Serializable name, label and value with a clear flag. Strings start null and the flag starts
 * false.
 */
public class ScrapperDataDTO implements Serializable {

    private static final long serialVersionUID = 5046864686699150075L;

    private String mName;

    private String mLabel;

    private String mValue;

    /**
     * Set separately from mValue, so assigning a value leaves this flag unchanged.
     */
    private boolean mClear;

    @Override
    public String toString() {
        // Output is built by reflection and includes every field.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param aName the name to set
     */
    public void setName(String aName) {
        this.mName = aName;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return mValue;
    }

    /**
     * @param aValue the value to set
     */
    public void setValue(String aValue) {
        this.mValue = aValue;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * @param aLabel the label to set
     */
    public void setLabel(String aLabel) {
        this.mLabel = aLabel;
    }

    /**
     * @return the clear
     */
    public boolean isClear() {
        return mClear;
    }

    /**
     * @param aClear the clear to set
     */
    public void setClear(boolean aClear) {
        mClear = aClear;
    }

}
