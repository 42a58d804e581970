/*
 * Describes one named setting for transfer: its identity, category, type and description, plus
 * editing constraints and the value strings it can hold. Fields are set and read independently
 * with no checks. Nothing here reconciles mDefaultValue, mOverrideValue and the mOverride flag, or
 * tests a value against mValues or mMaxLength. toString prints every field through reflection.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class SettingDTO implements Serializable
{

	private static final long serialVersionUID = 5689039859334064762L;

	private Long mId;
	private String mCategory;
	private String mName;
	/**
	 * The type is a free-form string; the class does not restrict it to any set of values.
	 */
	private String mType;
	private String mDescription;
	/**
	 * mUpdateable and mNotEditable are separate flags, so both can be true at once; this class
	 * does not relate them.
	 */
	private boolean mUpdateable;
	private boolean mOverride;
	private String mOverrideValue;
	private String mDefaultValue;
	private boolean mRequired;
	/**
	 * The setter stores the array reference and the getter returns it, so element changes made by
	 * either side are visible to the other.
	 */
	private String[] mValues;
	private boolean mDefaultAllowed;
	private boolean mNotEditable;
	/**
	 * Boxed, so it may be null or any number, including zero or a negative value; no bound is
	 * enforced here.
	 */
	private Integer mMaxLength;

	public boolean isDefaultAllowed()
	{
		return mDefaultAllowed;
	}

	public void setDefaultAllowed(boolean aDefaultAllowed)
	{
		mDefaultAllowed = aDefaultAllowed;
	}

	public boolean isNotEditable()
	{
		return mNotEditable;
	}

	public void setNotEditable(boolean aNotEditable)
	{
		mNotEditable = aNotEditable;
	}

	public String getCategory()
	{
		return mCategory;
	}

	public void setCategory(String aCategory)
	{
		mCategory = aCategory;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String aName)
	{
		mName = aName;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String aDescription)
	{
		mDescription = aDescription;
	}

	public String getOverrideValue()
	{
		return mOverrideValue;
	}

	public void setOverrideValue(String aOverrideValue)
	{
		mOverrideValue = aOverrideValue;
	}

	public boolean isUpdateable()
	{
		return mUpdateable;
	}

	public void setUpdateable(boolean aUpdateable)
	{
		mUpdateable = aUpdateable;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	public String[] getValues()
	{
		return mValues;
	}

	public void setValues(String[] aValues)
	{
		mValues = aValues;
	}

	public boolean isOverride()
	{
		return mOverride;
	}

	public void setOverride(boolean aOverride)
	{
		mOverride = aOverride;
	}

	public String getDefaultValue()
	{
		return mDefaultValue;
	}

	public void setDefaultValue(String aDefaultValue)
	{
		mDefaultValue = aDefaultValue;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String aType)
	{
		mType = aType;
	}
	
	public Long getId()
	{
		return mId;
	}

	public void setId(Long aId)
	{
		mId = aId;
	}

	public boolean isRequired()
	{
		return mRequired;
	}

	public void setRequired(boolean aRequired)
	{
		mRequired = aRequired;
	}

	public Integer getMaxLength()
	{
		return mMaxLength;
	}

	public void setMaxLength(Integer aMaxLength)
	{
		mMaxLength = aMaxLength;
	}	
}
