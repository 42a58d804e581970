/*
 * Response to a single player setting update; it adds no fields to ResponseDTO, only its own
 * serialVersionUID.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class UpdatePlayerSettingResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 7144255806686150907L;

}
