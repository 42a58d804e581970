/*
 * Serializable bean for one sort key: a boxed id, the attribute's internal and display names, and
 * a direction flag.
 */
package com.mivalix.remote.dto.movie.update;

import java.io.Serializable;

public class SortDTO implements Serializable {

  private static final long serialVersionUID = -1703511524943409152L;

  private Long mId;
  /**
   * Plain strings, with no check that the name matches an existing attribute.
   */
  private String mAttributeName;
  private String mAttributeDefnDisplayName;
  /**
   * Primitive, so a new SortDTO reports isAscending() false until setAscending(true) is called,
   * and it never holds null.
   */
  private boolean mAscending;

  public String getAttributeDefnDisplayName() {
    return mAttributeDefnDisplayName;
  }

  public void setAttributeDefnDisplayName(String aAttributeDefnDisplayName) {
    mAttributeDefnDisplayName = aAttributeDefnDisplayName;
  }

  public boolean isAscending() {
    return mAscending;
  }

  public void setAscending(boolean aAscending) {
    mAscending = aAscending;
  }

  public Long getId() {
    return mId;
  }

  public void setId(Long aId) {
    mId = aId;
  }

  public String getAttributeName() {
    return mAttributeName;
  }

  public void setAttributeName(String aAttributeName) {
    mAttributeName = aAttributeName;
  }

}
