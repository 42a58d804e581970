/*
 * ResponseDTO carrying one ModifyPersonDTO, stored and returned by reference, so edits to the
 * returned bean show in this response too.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

public class GetModifyPersonResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -6065516878207369914L;

  private ModifyPersonDTO mModifyPersonDTO;

  public ModifyPersonDTO getModifyPersonDTO() {
    return mModifyPersonDTO;
  }

  public void setModifyPersonDTO(ModifyPersonDTO aModifyPersonDTO) {
    mModifyPersonDTO = aModifyPersonDTO;
  }

}
