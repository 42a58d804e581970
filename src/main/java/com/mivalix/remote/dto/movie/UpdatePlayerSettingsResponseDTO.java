/*
 * Response to a multi-setting player update; it declares nothing beyond its own serialVersionUID
 * on top of ResponseDTO.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class UpdatePlayerSettingsResponseDTO extends ResponseDTO {
  
  private static final long serialVersionUID = 8663393265042128477L;

}
