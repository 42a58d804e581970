/*
 * Serializable bag of values describing one attribute: definition and value IDs, label and value
 * texts with their searchable flags, and optional person fields such as ID, character, image,
 * ages, a deceased flag and a popular-movies array. Every accessor stores or returns the field
 * reference as is, with no checks, and toString lists all fields by reflection.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AttributeDTO implements Serializable {
	private static final long serialVersionUID = -7153524405524277508L;
	
    private String mAttributeName;
	/**
	 * Definition, value and entity IDs are boxed Integers, so null marks one that was never set.
	 */
	private Integer mAttributeDefinitionId;
	private Integer mAttributeValueId;
	private Integer mEntityId;
	private String mLabel;
    /**
     * Primitive boolean, so it defaults to false when never set, unlike the boxed fields, which
     * default to null.
     */
    private boolean mLabelSearchable;
	private String mValue;
	private boolean mValueSearchable;
	private Integer mPersonId;
	private String mCharacter;
	private String mType;
	private String mDid;
	private String mPersonImage;
	/**
	 * Age and release age are boxed, so null means unknown rather than zero; nothing here enforces
	 * a range.
	 */
	private Integer mAge;
    private Integer mReleaseAge;
	/**
	 * Boxed Boolean has three states: true, false, or null when not given; getDeceased can return
	 * null, so unboxing it directly can throw.
	 */
	private Boolean mDeceased;
	
	/**
	 * The setter keeps the caller's array, so later changes to that array show through the getter.
	 */
	private MoviePersonDTO[] mPopularMovies;
	
	public Integer getAttributeDefinitionId() {
		return mAttributeDefinitionId;
	}
	
	public void setAttributeDefinitionId(Integer aAttributeDefinitionId) {
		mAttributeDefinitionId = aAttributeDefinitionId;
	}
	
	public String getLabel() {
		return mLabel;
	}
	
	public void setLabel(String aLabel) {
		mLabel = aLabel;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String aValue) {
		mValue = aValue;
	}
	
	public String getCharacter() {
	    return mCharacter;
	}
	
	public void setCharacter(String aCharacter) {
	    mCharacter = aCharacter;
	}
	
	public Integer getAttributeValueId() {
		return mAttributeValueId;
	}
	
	public void setAttributeValueId(Integer aAttributeValueId) {
		mAttributeValueId = aAttributeValueId;
	}
	
	public String getAttributeName() {
		return mAttributeName;
	}
	
	public void setAttributeName(String aAttributeName) {
		mAttributeName = aAttributeName;
	}
	
	public Integer getPersonId() {
		return mPersonId;
	}
	
	public void setPersonId(Integer aPersonId) {
		mPersonId = aPersonId;
	}

	@Override
	public String toString() {
		// The multi-line reflective output includes every instance field, the popular-movies array
		// among them, so it can be long.
		return ToStringBuilder.reflectionToString(this,	ToStringStyle.MULTI_LINE_STYLE);
	}

    public boolean isLabelSearchable() {
        return mLabelSearchable;
    }

    public void setLabelSearchable(boolean aLabelSearchable) {
        mLabelSearchable = aLabelSearchable;
    }

    public boolean isValueSearchable() {
        return mValueSearchable;
    }

    public void setValueSearchable(boolean aValueSearchable) {
        mValueSearchable = aValueSearchable;
    }

    public String getType() {
        return mType;
    }

    public void setType(String aType) {
        mType = aType;
    }

    public Integer getEntityId() {
        return mEntityId;
    }

    public void setEntityId(Integer aEntityId) {
        mEntityId = aEntityId;
    }

    public String getDid() {
        return mDid;
    }

    public void setDid(String aDid) {
        mDid = aDid;
    }

    public String getPersonImage() {
        return mPersonImage;
    }

    public void setPersonImage(String aPersonImage) {
        mPersonImage = aPersonImage;
    }

    public Integer getAge() {
        return mAge;
    }

    public void setAge(Integer aAge) {
        mAge = aAge;
    }

    public Boolean getDeceased() {
        return mDeceased;
    }

    public void setDeceased(Boolean aDeceased) {
        mDeceased = aDeceased;
    }

    public MoviePersonDTO[] getPopularMovies() {
        return mPopularMovies;
    }

    public void setPopularMovies(MoviePersonDTO[] aPopularMovies) {
        mPopularMovies = aPopularMovies;
    }

    public Integer getReleaseAge() {
        return mReleaseAge;
    }

    public void setReleaseAge(Integer aReleaseAge) {
        mReleaseAge = aReleaseAge;
    }
}
