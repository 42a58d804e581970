/*
 * Wraps one UpdatePersonDTO as a RequestDTO; the object is kept by reference and is null until
 * setUpdatePersonDTO is called.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request to save an edited person.
 */
public class UpdatePersonRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -7635104235733653762L;

  private UpdatePersonDTO mUpdatePersonDTO;

  public UpdatePersonDTO getUpdatePersonDTO() {
    return mUpdatePersonDTO;
  }

  public void setUpdatePersonDTO(UpdatePersonDTO aUpdatePersonDTO) {
    mUpdatePersonDTO = aUpdatePersonDTO;
  }
}
