/*
 * Request type with no fields of its own beyond those inherited from RequestDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class ShowAddMoviesForUpdateRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = 2642832545071288701L;
}
