/*
 * Serializable filter entry holding an id, an attribute name, an operator and a value, with a
 * reflective multi-line toString. Every field is a string except the Long id.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UpdateFilterDTO implements Serializable {

    private static final long serialVersionUID = 2309023893846399639L;

    /**
     * The id is a Long rather than a long, so it can be null when none is assigned.
     */
    private Long mId;
    private String mAttributeName;
    private String mOperator;
    private String mValue;

    public Long getId() {
        return mId;
    }
    public void setId(Long aId) {
        mId = aId;
    }
    public String getOperator() {
        return mOperator;
    }
    public void setOperator(String aOperator) {
        mOperator = aOperator;
    }
    public String getValue() {
        return mValue;
    }
    public void setValue(String aValue) {
        mValue = aValue;
    }

    /**
     * Because the output is built by reflection, fields added later appear without any change to
     * this method.
     */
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
