package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One named attribute value of a movie, such as a genre, country, company or language.
 */
public class ItemDTO implements Serializable {

	private static final long serialVersionUID = 3336788556660741111L;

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
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
