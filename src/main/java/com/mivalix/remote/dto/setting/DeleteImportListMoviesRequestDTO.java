/*
 * Carries an array of boxed Long row ids as a RequestDTO subtype; the array reference is stored
 * and returned without copying.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class DeleteImportListMoviesRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 1520768597295531429L;
	private Long[] mRowIds;

	public Long[] getRowIds() {
		return mRowIds;
	}

	public void setRowIds(Long[] aRowIds) {
		mRowIds = aRowIds;
	}

}
