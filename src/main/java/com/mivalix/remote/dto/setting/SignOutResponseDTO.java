/*
 * Response type with no fields of its own beyond those inherited from ResponseDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class SignOutResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -6645676526575999779L;
}
