/*
 * Abstract ResponseDTO that adds one ModifyMovieDTO slot, held by reference;
 * ImportMovieResponseDTO inherits its getter and setter without adding fields.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

public abstract class AbstractEditMovieResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -3771867161237654983L;

  private ModifyMovieDTO mModifyMovieDTO;

  public ModifyMovieDTO getModifyMovieDTO() {
    return mModifyMovieDTO;
  }

  public void setModifyMovieDTO(ModifyMovieDTO aModifyMovieDTO) {
    mModifyMovieDTO = aModifyMovieDTO;
  }
}
