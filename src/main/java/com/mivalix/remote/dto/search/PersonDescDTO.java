/*
 * Describes a person with a Long id, a name and a birth date held as a Calendar. It is the element
 * type of the AutocompletePersonSearchResponseDTO results, and toString prints every field by
 * reflection.
 */
package com.mivalix.remote.dto.search;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PersonDescDTO implements Serializable {

    private static final long serialVersionUID = 5731555129763551402L;
    
    private Long mId;
    private String mName;
    /**
     * Calendar is mutable and stored by reference, so a caller changing the passed object after
     * setBirthDate also changes what this DTO holds.
     */
    private Calendar mBirthDate;
    
    public String getName() {
        return mName;
    }
    public void setName(String aName) {
        mName = aName;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
    public Calendar getBirthDate() {
        return mBirthDate;
    }
    public void setBirthDate(Calendar aBirthDate) {
        mBirthDate = aBirthDate;
    }
    public Long getId() {
        return mId;
    }
    public void setId(Long aId) {
        this.mId = aId;
    }

}
