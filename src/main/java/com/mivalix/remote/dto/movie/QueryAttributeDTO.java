package com.mivalix.remote.dto.movie;

import java.io.Serializable;

/**
 * Serializable description of one attribute that queries can use. Strings start null and flags
 * start false.
 */
public class QueryAttributeDTO implements Serializable {

    private static final long serialVersionUID = 8343305000049127381L;

    private String mQueryName;

    private String mType;

    /**
     * These booleans default to false, so an attribute counts as single-valued, unsortable and
     * unsearchable unless it is set otherwise.
     */
    private boolean mMultipleValues;

    /**
     * Operators and mask are plain strings, and neither is parsed or validated here.
     */
    private String mOperators;

    private String mAttributeName;

    private String mMask;

    private boolean mSortable;

    private boolean mSearchable;

    /**
     * @return the queryName
     */
    public String getQueryName() {
        return mQueryName;
    }

    /**
     * @param aQueryName the queryName to set
     */
    public void setQueryName(String aQueryName) {
        mQueryName = aQueryName;
    }

    /**
     * @return the type
     */
    public String getType() {
        return mType;
    }

    /**
     * @param aType the type to set
     */
    public void setType(String aType) {
        mType = aType;
    }

    /**
     * @return the multipleValues
     */
    public boolean isMultipleValues() {
        return mMultipleValues;
    }

    /**
     * @param aMultipleValues the multipleValues to set
     */
    public void setMultipleValues(boolean aMultipleValues) {
        mMultipleValues = aMultipleValues;
    }

    /**
     * @return the operators
     */
    public String getOperators() {
        return mOperators;
    }

    /**
     * @param aOperators the operators to set
     */
    public void setOperators(String aOperators) {
        mOperators = aOperators;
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

    /**
     * @return the mask
     */
    public String getMask() {
        return mMask;
    }

    /**
     * @param aMask the mask to set
     */
    public void setMask(String aMask) {
        mMask = aMask;
    }

    /**
     * @return the sortable
     */
    public boolean isSortable() {
        return mSortable;
    }

    /**
     * @param aSortable the sortable to set
     */
    public void setSortable(boolean aSortable) {
        mSortable = aSortable;
    }

    /**
     * @return the searchable
     */
    public boolean isSearchable() {
        return mSearchable;
    }

    /**
     * @param aSearchable the searchable to set
     */
    public void setSearchable(boolean aSearchable) {
        mSearchable = aSearchable;
    }

}
