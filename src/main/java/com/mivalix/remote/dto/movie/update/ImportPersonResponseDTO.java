/*
 * ResponseDTO carrying one ModifyPersonDTO by reference; it mirrors GetModifyPersonResponseDTO
 * field for field but is a separate class with its own serialVersionUID.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

public class ImportPersonResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -3842177068725983899L;

  private ModifyPersonDTO mModifyPersonDTO;

  public ModifyPersonDTO getModifyPersonDTO() {
    return mModifyPersonDTO;
  }

  public void setModifyPersonDTO(ModifyPersonDTO aModifyPersonDTO) {
    mModifyPersonDTO = aModifyPersonDTO;
  }

}
