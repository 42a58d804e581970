/*
 * Response carrying a list of UserDTO objects from the setting package, stored and returned as
 * given, with no copy and no null check.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.remote.dto.setting.UserDTO;

import java.util.List;

public class GetUsersResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 3604464847817736289L;
	private List<UserDTO> mUserDTOs;

	public List<UserDTO> getUserDTOs() {
		return mUserDTOs;
	}

	public void setUserDTOs(List<UserDTO> aUserDTOs) {
		mUserDTOs = aUserDTOs;
	}

}
