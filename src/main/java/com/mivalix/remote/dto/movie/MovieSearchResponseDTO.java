/*
 * Carries one page of results as a ResponseDTO, and its search type, id, value, random seed and
 * sort flag use the same names and types as in MovieSearchRequestDTO. A client can therefore copy
 * them, together with the next offset, into a new request without converting anything.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.awt.Color;
import java.util.List;

/**
 * One page of movie search results, with what is needed to ask for the next page (search type,
 * id, value, offset, random seed and sort direction).
 */
public class MovieSearchResponseDTO extends ResponseDTO {

	/**
	 * Serialization version, which must stay fixed for already serialized responses to be read
	 * back.
	 */
	private static final long serialVersionUID = 3145974959174606990L;

	private String mLabel;
	/**
	 * The list reference is kept as given, and it is null until it is set.
	 */
	private List<MovieItemDTO> mItemDTOs;
	/**
	 * This is a primitive, so a response built without calling setMore reports false.
	 */
	private boolean mMore;
	/**
	 * It has the same Integer type as the request's offset, so it can be passed to setOffset as it
	 * is, and it is null if never set.
	 */
	private Integer mNextOffset;
	private Integer mRandomSeed;
	private SearchType mSearchType;
	private Long mSearchId;
	private String mSearchValue;
	private boolean mReverseSort;
	/**
	 * java.awt.Color is Serializable, so the colour can travel inside the response.
	 */
	private Color mContentAreaBackgroundColor;
	private String mBackgroundImage;

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String aLabel) {
		mLabel = aLabel;
	}

	public List<MovieItemDTO> getItemDTOs() {
		return mItemDTOs;
	}

	public void setItemDTOs(List<MovieItemDTO> aItemDTOs) {
		mItemDTOs = aItemDTOs;
	}

	public boolean isMore() {
		return mMore;
	}

	public void setMore(boolean aMore) {
		mMore = aMore;
	}

	public Integer getNextOffset() {
		return mNextOffset;
	}

	public void setNextOffset(Integer aNextOffset) {
		mNextOffset = aNextOffset;
	}

	public Integer getRandomSeed() {
		return mRandomSeed;
	}

	public void setRandomSeed(Integer aRandomSeed) {
		mRandomSeed = aRandomSeed;
	}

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

	public boolean isReverseSort() {
		return mReverseSort;
	}

	public void setReverseSort(boolean aReverseSort) {
		mReverseSort = aReverseSort;
	}

	public Color getContentAreaBackgroundColor() {
		return mContentAreaBackgroundColor;
	}

	public void setContentAreaBackgroundColor(Color aContentAreaBackgroundColor) {
		mContentAreaBackgroundColor = aContentAreaBackgroundColor;
	}

	public String getBackgroundImage() {
		return mBackgroundImage;
	}

	public void setBackgroundImage(String aBackgroundImage) {
		mBackgroundImage = aBackgroundImage;
	}
}
