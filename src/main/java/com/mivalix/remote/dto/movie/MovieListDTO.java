/*
 * A serializable holder with no logic, where each field is written only by its setter and read
 * back as stored.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A list of movies by id and label, and whether it can be sorted in reverse.
 */
public class MovieListDTO implements Serializable {

	/**
	 * Serialization version: if it is altered, instances serialized before the change no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = -3350805369533137464L;

	private Long mListOfMoviesId;
	private String mLabel;
	/**
	 * Defaults to false, so a list whose setter is never called reports that it cannot be reverse
	 * sorted.
	 */
	private boolean mCapableReverseSort;

	public Long getListOfMoviesId() {
		return mListOfMoviesId;
	}

	public void setListOfMoviesId(Long aListOfMoviesId) {
		mListOfMoviesId = aListOfMoviesId;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String aLabel) {
		mLabel = aLabel;
	}

	public boolean isCapableReverseSort() {
		return mCapableReverseSort;
	}

	public void setCapableReverseSort(boolean aCapableReverseSort) {
		mCapableReverseSort = aCapableReverseSort;
	}

	@Override
	public String toString() {
		// Prints all fields through reflection, one per line.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
