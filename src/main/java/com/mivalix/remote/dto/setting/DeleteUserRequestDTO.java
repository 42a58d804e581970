/*
 * Carries a single boxed Long user id as a RequestDTO subtype; the id is null if it was never set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class DeleteUserRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -4481794424163611719L;
	private Long mUserId;

	public Long getUserId() {
		return mUserId;
	}

	public void setUserId(Long aUserId) {
		mUserId = aUserId;
	}

}
