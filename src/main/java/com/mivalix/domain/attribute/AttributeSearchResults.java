/*
 * A mutable holder for the names found by a name search plus a completeness flag. Its toString
 * prints every field on separate lines by reflection.
 */
package com.mivalix.domain.attribute;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AttributeSearchResults {

	private List<String> mNames;
	/**
	 * Stays false until setCompleteResults is called.
	 */
	private boolean mCompleteResults;

	public List<String> getNames() {
		return mNames;
	}

	public void setNames(final List<String> aNames) {
		mNames = aNames;
	}

	public boolean isCompleteResults() {
		return mCompleteResults;
	}

	public void setCompleteResults(final boolean aCompleteResults) {
		mCompleteResults = aCompleteResults;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
