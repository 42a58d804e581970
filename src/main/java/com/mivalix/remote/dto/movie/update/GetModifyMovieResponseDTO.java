/*
 * ResponseDTO carrying one ModifyMovieDTO by reference; it has the same field as
 * AbstractEditMovieResponseDTO but declares it directly instead of extending that class.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

public class GetModifyMovieResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -6065516878207369914L;

  private ModifyMovieDTO mModifyMovieDTO;

  public ModifyMovieDTO getModifyMovieDTO() {
    return mModifyMovieDTO;
  }

  public void setModifyMovieDTO(ModifyMovieDTO aModifyMovieDTO) {
    mModifyMovieDTO = aModifyMovieDTO;
  }

}
