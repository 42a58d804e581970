/*
 * Persistent entity holding one file extension string, whose equality and hash code depend on that
 * extension alone, so hash-based sets keep one filter per distinct extension.
 */
package com.mivalix.domain.maintenance;

import com.mivalix.domain.AbstractPersistentObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity that represents an extension filter.
 */
@Entity
@Table(name = "EXTENSION_FILTER")
public class ExtensionFilter extends AbstractPersistentObject
{
	/**
	 * Max length of extension value.
	 */
	public static final Integer EXTENSION_MAX_LENGTH = 10;

	/**
	 * Extension.
	 */
	@Column(name = "EXTENSION")
	private String mExtension;

	/**
	 * @return extension.
	 */
	public String getExtension()
	{
		return mExtension;
	}

	/**
	 * @param aExtension Extension.
	 */
	public void setExtension(String aExtension)
	{
		mExtension = aExtension;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the extension feeds the hash, matching equals; a null extension yields 31 (31 * 1 +
		// 0).
		result = prime * result + ((mExtension == null) ? 0 : mExtension.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so an instance of a subclass never equals an ExtensionFilter.
		if (getClass() != obj.getClass()) return false;
		ExtensionFilter other = (ExtensionFilter)obj;
		// Two filters with null extensions count as equal.
		if (mExtension == null)
		{
			if (other.mExtension != null) return false;
		}
		else if (!mExtension.equals(other.mExtension)) return false;
		return true;
	}
}
