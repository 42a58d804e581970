/*
 * Response type that adds no fields of its own to ResponseDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class SynchronizeURLSettingsResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = 7534916052929417775L;
}
