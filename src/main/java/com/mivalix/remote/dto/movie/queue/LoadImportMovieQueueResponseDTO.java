/*
 * Returns the import queue as one string in mJsonData, which this class neither parses nor
 * validates.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class LoadImportMovieQueueResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 184362552745679848L;
  
  private String mJsonData;

  public String getJsonData() {
    return mJsonData;
  }

  public void setJsonData(String aJsonData) {
    mJsonData = aJsonData;
  }

}
