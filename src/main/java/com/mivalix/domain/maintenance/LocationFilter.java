package com.mivalix.domain.maintenance;

import com.mivalix.common.FileUtility;
import com.mivalix.domain.AbstractPersistentObject;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.io.IOCase;
import org.hibernate.annotations.Type;

/**
 * Entity representing a file location used to filtering particular directories.
 */
@Entity
@Table(name = "LOCATION_FILTER")
public class LocationFilter extends AbstractPersistentObject
{
	/**
	 * Max length of a location value.
	 */
	public static Integer LOCATION_MAX_LENGTH = 255;

	/**
	 * Case to use for file search.
	 */
	private static final IOCase CASE = IOCase.SYSTEM;

	/**
	 * Location.
	 */
	@Column(name = "LOCATION")
	private String mLocation;

	/**
	 * Whether to walk the directory recursively or not.
	 */
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name = "RECURSE")
	private boolean mRecurse;

	/**
	 * Whether to include/exclude location.
	 */
	@Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
	@Column(name = "INCLUDE")
	private boolean mInclude;

	/**
	 * Sequence Number used to order the user specified locations.
	 */
	@Column(name = "SEQ_NUM")
	private Integer mSequence;

	/**
	 * @return Location directory.
	 */
	public String getLocation()
	{
		return mLocation;
	}

	/**
	 * @param aLocation Location directory.
	 */
	public void setLocation(String aLocation)
	{
		mLocation = aLocation;
	}

	/**
	 * @return True if we are to recursively walk the directory.
	 */
	public boolean isRecurse()
	{
		return mRecurse;
	}

	/**
	 * @param aRecurse True if we are to recursively walk the directory.
	 */
	public void setRecurse(boolean aRecurse)
	{
		mRecurse = aRecurse;
	}

	/**
	 * @return True if we are to include the location directory.
	 */
	public boolean isInclude()
	{
		return mInclude;
	}

	/**
	 * @param aInclude True if we are to include the location directory.
	 */
	public void setInclude(boolean aInclude)
	{
		mInclude = aInclude;
	}

	/**
	 * Determine whether or not the path is contained by this filter.
	 * @param aFullPath Full path to check.
	 * @return True if the path passes this filter.
	 */
	public boolean pass(String aFullPath)
	{
		// The directory gets a trailing separator so it has the same form as the path
		// LocationFilters.pass builds, which keeps the last separator.
		return pass(FileUtility.getDirectory(aFullPath) + File.separator, FileUtility.getFilename(aFullPath));
	}

	public boolean pass(String aPath, String aFilename)
	{
		// With recursion any path under the location passes, e.g. location "/m/" accepts "/m/a/".
		// Without it only the exact directory passes, so the stored location must have the same
		// form, trailing separator included.
		if (mRecurse)
		{
			return CASE.checkStartsWith(aPath, mLocation);
		}

		return CASE.checkEquals(aPath, mLocation);
	}

	/**
	 * @return Sequence Number used to order the user specified locations.
	 */
	public Integer getSequence()
	{
		return mSequence;
	}

	/**
	 * @param aSequence Sequence Number used to order the user specified locations.
	 */
	public void setSequence(Integer aSequence)
	{
		mSequence = aSequence;
	}

	/**
	 * Sequence and id are left out of equals and hashCode, so filters that differ only in order
	 * are equal. Instances are keys in the map of collected files, so location, include and
	 * recurse must not change while one is a key. 1231 and 1237 are the Boolean.hashCode values.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (mInclude ? 1231 : 1237);
		result = prime * result + ((mLocation == null) ? 0 : mLocation.hashCode());
		result = prime * result + (mRecurse ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LocationFilter other = (LocationFilter)obj;
		if (mInclude != other.mInclude) return false;
		if (mLocation == null)
		{
			if (other.mLocation != null) return false;
		}
		else if (!mLocation.equals(other.mLocation)) return false;
		if (mRecurse != other.mRecurse) return false;
		return true;
	}
}
