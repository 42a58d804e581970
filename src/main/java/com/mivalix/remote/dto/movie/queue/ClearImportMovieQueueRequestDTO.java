/*
 * Request with one string field, mType, which accepts any value including null and is not
 * interpreted by this class.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class ClearImportMovieQueueRequestDTO extends RequestDTO{

  private static final long serialVersionUID = 6762036995223896507L;

  private String mType;

  public String getType() {
    return mType;
  }

  public void setType(String aType) {
    mType = aType;
  }

}
