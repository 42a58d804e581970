/*
 * Pairs a boxed Long id with an extension string and implements Serializable directly; both fields
 * are plain references that start as null.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

public class ExtensionDTO implements Serializable {

	private static final long serialVersionUID = -7259871696257806640L;

	private Long mId;
	private String mExtension;

	public Long getId() {
		return mId;
	}

	public void setId(Long aId) {
		mId = aId;
	}

	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String aExtension) {
		mExtension = aExtension;
	}

}
