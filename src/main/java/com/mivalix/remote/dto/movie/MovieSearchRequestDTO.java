package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Movie search request. With no search type the session shows the user's first list; the search
 * id and value are read according to the type.
 */
public class MovieSearchRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 7817027092403174860L;

	private SearchType mSearchType;
	private Long mSearchId;
	private String mSearchValue;
	private Integer mOffset;
	private Integer mRandomSeed;
	private boolean mReverseSort;

	public SearchType getSearchType() {
		return mSearchType;
	}

	public void setSearchType(SearchType aSearchType) {
		mSearchType = aSearchType;
	}

	public Long getSearchId() {
		return mSearchId;
	}

	public void setSearchId(Long aSearchId) {
		mSearchId = aSearchId;
	}

	public String getSearchValue() {
		return mSearchValue;
	}

	public void setSearchValue(String aSearchValue) {
		mSearchValue = aSearchValue;
	}

	public Integer getOffset() {
		return mOffset;
	}

	public void setOffset(Integer aOffset) {
		mOffset = aOffset;
	}

	public Integer getRandomSeed() {
		return mRandomSeed;
	}

	public void setRandomSeed(Integer aRandomSeed) {
		mRandomSeed = aRandomSeed;
	}

	public boolean isReverseSort() {
		return mReverseSort;
	}

	public void setReverseSort(boolean aReverseSort) {
		mReverseSort = aReverseSort;
	}
}
