/*
 * Request that names one import list row by its Long id, mRowId, which stays null until set.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class ExpandImportListItemRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 4216752567969104476L;

  private Long mRowId;

  public Long getRowId() {
    return mRowId;
  }

  public void setRowId(Long aRowId) {
    mRowId = aRowId;
  }

}
