/*
 * Serializable sort entry: an id, the attribute name to sort on and an ascending flag, with a
 * reflective multi-line toString.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UpdateSortDTO implements Serializable {

    private static final long serialVersionUID = -4656292335917148618L;

    /**
     * The id uses a wrapper type, so it is null when no id is given.
     */
    private Long mId;
    private String mAttributeName;
    /**
     * This is a primitive, so an entry that never calls setAscending reads false, meaning not
     * ascending.
     */
    private boolean mAscending;

    public Long getId() {
        return mId;
    }
    public void setId(Long aId) {
        mId = aId;
    }
    public boolean isAscending() {
        return mAscending;
    }
    public void setAscending(boolean aAscending) {
        mAscending = aAscending;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
    public String getAttributeName() {
        return mAttributeName;
    }
    public void setAttributeName(String aAttributeName) {
        mAttributeName = aAttributeName;
    }
}
