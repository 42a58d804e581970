/*
 * Returns a single boxed Long user id as a ResponseDTO subtype; it reads as null until setUserId
 * is called.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class DeleteUserResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 3570008893840464328L;

	private Long mUserId;

	public Long getUserId() {
		return mUserId;
	}

	public void setUserId(Long aUserId) {
		mUserId = aUserId;
	}

}
