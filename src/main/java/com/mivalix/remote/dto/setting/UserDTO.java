/*
 * A serializable pair of a user id and a name, and both are null until they are set.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A user by id and name.
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = -9164039452303244667L;

	private Long mId;
	private String mName;

	public Long getId() {
		return mId;
	}

	public void setId(Long aId) {
		mId = aId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	@Override
	public String toString() {
		// Prints both fields through reflection, one per line, and null values are shown too.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
