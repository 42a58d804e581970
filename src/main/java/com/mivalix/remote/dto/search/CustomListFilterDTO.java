package com.mivalix.remote.dto.search;

import java.io.Serializable;

/**
 * Holds one filter as three plain strings. Nothing here checks the operator, value or attribute
 * name, so any string, null included, is accepted.
 */
public class CustomListFilterDTO implements Serializable {

    private static final long serialVersionUID = -5537732224911365431L;
    
    private String mOperator;
    private String mValue;
    private String mAttributeName;
    /**
     * @return the operator
     */
    public String getOperator() {
        return mOperator;
    }
    /**
     * @param aOperator the operator to set
     */
    public void setOperator(String aOperator) {
        mOperator = aOperator;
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
        mValue = aValue;
    }
    /**
     * @return the attributeName
     */
    public String getAttributeName() {
        return mAttributeName;
    }
    /**
     * @param aAttributeName the attributeName to set
     */
    public void setAttributeName(String aAttributeName) {
        mAttributeName = aAttributeName;
    }
    
    

}
