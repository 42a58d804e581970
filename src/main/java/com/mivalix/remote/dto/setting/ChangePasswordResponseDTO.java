/*
 * A ResponseDTO subtype that adds no fields of its own.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class ChangePasswordResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 764022795052087700L;

}
