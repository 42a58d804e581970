/*
 * RequestDTO subclass carrying one boxed person id, which stays null until setPersonId is called.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.RequestDTO;

public class GetModifyPersonRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 4575731627848671214L;

  private Long mPersonId;

  public Long getPersonId() {
    return mPersonId;
  }

  public void setPersonId(Long aPersonId) {
    mPersonId = aPersonId;
  }

}
