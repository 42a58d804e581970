/*
 * Holds a title with a longer description string, both fixed at construction and read through
 * getters; toString prints both values.
 */
package com.mivalix.domain.importers.impl;

public class AKATitleMatch {
	
	private String mTitle;
	private String mFullDescription;
	
	public AKATitleMatch(String aTitle, String aFullDescription) {
		mTitle = aTitle;
		mFullDescription = aFullDescription;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getFullDescription() {
		return mFullDescription;
	}
	
	@Override
	public String toString() {
		return "AKATitleMatch [mFullDescription=" + mFullDescription + ", mTitle=" + mTitle + "]";
	}
}
