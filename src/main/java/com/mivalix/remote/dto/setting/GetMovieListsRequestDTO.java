/*
 * Carries an offset and a maximum result count as a RequestDTO subtype. Both are boxed Integers,
 * so either one may be null when it is left unset.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetMovieListsRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 982956682387471229L;

	private Integer mOffset;
	private Integer mMaxResults;

	public Integer getOffset() {
		return mOffset;
	}

	public void setOffset(Integer aOffset) {
		mOffset = aOffset;
	}

	public Integer getMaxResults() {
		return mMaxResults;
	}

	public void setMaxResults(Integer aMaxResults) {
		mMaxResults = aMaxResults;
	}
}
