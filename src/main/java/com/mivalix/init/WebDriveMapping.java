/*
 * Immutable mapping that ties a number and a disk path to a URL path, normalising missing values
 * in the constructor. Equality and hashing use only the disk path, so two mappings with different
 * numbers or URLs but the same disk path are equal.
 */
package com.mivalix.init;

public class WebDriveMapping {

	private Integer mNumber;
	private String mDiskPath;
	private String mUrlPath;

	public WebDriveMapping( Integer aNumber, String aDiskPath, String aUrlPath ) {
		mNumber = aNumber;
		// A null disk path becomes the empty string. A null URL becomes "/", and a URL without a
		// leading slash gets one, so "media" is stored as "/media".
		if ( aDiskPath == null ) {
			aDiskPath = "";
		}
		mDiskPath = aDiskPath;

		if ( aUrlPath == null ) {
			aUrlPath = "/";
		}
		if ( !aUrlPath.startsWith( "/" ) ) {
			aUrlPath = "/" + aUrlPath;
		}
		mUrlPath = aUrlPath;
	}

	public Integer getNumber() {
		return mNumber;
	}

	public String getDiskPath() {
		return mDiskPath;
	}

	public String getUrlPath() {
		return mUrlPath;
	}

	@Override
	public int hashCode() {
		// Hashes only mDiskPath, which keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDiskPath == null) ? 0 : mDiskPath.hashCode());
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj )
			return( true );
		if ( obj == null )
			return( false );
		if ( getClass() != obj.getClass() )
			return( false );
		WebDriveMapping other = (WebDriveMapping) obj;
		if ( mDiskPath == null ) {
			if ( other.mDiskPath != null )
				return( false );
		} else if ( !mDiskPath.equals( other.mDiskPath ) )
			return( false );
		return( true );
	}
}
