/*
 * Pairs a boxed Long list id with a filtered flag and a label, and implements Serializable
 * directly. The flag is a primitive boolean that reads false until setFiltered(true) is called,
 * while the id and label read as null until they are set.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

public class FilteredMovieListDTO implements Serializable {

	private static final long serialVersionUID = 152696877021508381L;
	private Long mListOfMoviesId;
	private boolean mFiltered;
	private String mLabel;

	public Long getListOfMoviesId() {
		return mListOfMoviesId;
	}

	public void setListOfMoviesId(Long aListOfMoviesId) {
		mListOfMoviesId = aListOfMoviesId;
	}

	public boolean isFiltered() {
		return mFiltered;
	}

	public void setFiltered(boolean aFiltered) {
		mFiltered = aFiltered;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String aLabel) {
		mLabel = aLabel;
	}

}
