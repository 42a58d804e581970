/*
 * Persists one attribute value as a row of the ATTRIBUTE table. Its identity is defined by the
 * attribute name plus the value text. equals and hashCode use only those two fields and ignore any
 * inherited state, so two unsaved instances with the same name and value are equal. The descriptor
 * is not stored; getDesc looks it up by attribute name.
 */
package com.mivalix.domain.attribute;

import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ATTRIBUTE")
public class AttributeValue extends AbstractEntity {

	public static final Integer NAME_MAX_LENGTH = 10000;
	
	/**
	 * The value text lives in the NAME column, which is why setValue's parameter is called aName.
	 */
	@Column(name = "NAME")
	private String mValue;

	@Column(name = "ATTRIBUTE_NAME")
	private String mAttributeName;

	/**
	 * Keeps the input's iteration order, duplicates and null values.
	 */
	public static Collection<String> getNames(final Collection<AttributeValue> aAttrs) {
		Collection<String> aNames = new ArrayList<String>();
		for (AttributeValue aItem : aAttrs) {
			aNames.add(aItem.getValue());
		}
		return aNames;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(final String aName) {
		mValue = aName;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result +	((mAttributeName == null) ? 0 : mAttributeName.hashCode());
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact-class check means an instance of a subclass never equals a plain
		// AttributeValue.
		if (getClass() != obj.getClass())
			return false;
		AttributeValue other = (AttributeValue) obj;
		if (mAttributeName == null) {
			if (other.mAttributeName != null)
				return false;
		} else if (!mAttributeName.equals(other.mAttributeName))
			return false;
		if (mValue == null) {
			if (other.mValue != null)
				return false;
		} else if (!mValue.equals(other.mValue))
			return false;
		return true;
	}

	public AttributeDesc getDesc() {
		return SystemAttributes.MAP_BY_NAME.get(mAttributeName);
	}
	
	public String getAttributeName() {
		return mAttributeName;
	}

	public void setAttributeName(final String aAttributeName) {
		mAttributeName = aAttributeName;
	}
}
