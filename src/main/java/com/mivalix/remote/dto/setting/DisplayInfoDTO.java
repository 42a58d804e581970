/*
 * Describes one display by its Did, display name, default flag and guest flag. It implements
 * Serializable directly rather than extending a request or response type, and
 * GetDisplaysResponseDTO holds an array of these. Both flags are primitive booleans that start as
 * false.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

public class DisplayInfoDTO implements Serializable {

	private static final long serialVersionUID = 6826183671545422210L;
	private String mDid;
	private String mDisplayName;
	private boolean mDefault;
	private boolean mGuest;

	public boolean isDefault() {
		return mDefault;
	}

	public void setDefault(boolean aDefault) {
		mDefault = aDefault;
	}

	public boolean isGuest() {
		return mGuest;
	}

	public void setGuest(boolean aGuest) {
		mGuest = aGuest;
	}

	public String getDid() {
		return mDid;
	}

	public void setDid(String aDid) {
		mDid = aDid;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String aDisplayName) {
		mDisplayName = aDisplayName;
	}

}
