/*
 * Describes one movie list entry for an update: its own id, a list id, a label and three flags for
 * edit permission, hidden state and system state. The setters store values unchecked, and toString
 * prints all instance fields one per line.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UpdateMovieListDescDTO implements Serializable {

  private static final long serialVersionUID = -8624318321589588409L;

  /**
   * mId and mListId are separate boxed ids, and either one can be null when it has not been set.
   */
  private Long mId;
  private Long mListId;
  private String mLabel;
  /**
   * The three boolean flags default to false on a new instance until their setters are called.
   */
  private boolean mAllowEdit;
  private boolean mHidden;
  private boolean mSystem;

  public Long getId() {
    return mId;
  }
  public void setId(Long aId) {
    mId = aId;
  }
  public String getLabel() {
    return mLabel;
  }
  public void setLabel(String aLabel) {
    mLabel = aLabel;
  }
  public boolean isAllowEdit() {
    return mAllowEdit;
  }
  public void setAllowEdit(boolean aAllowEdit) {
    mAllowEdit = aAllowEdit;
  }
  public Long getListId() {
    return mListId;
  }
  public void setListId(Long aListId) {
    mListId = aListId;
  }

  /**
   * Reflection picks up every instance field, so the flags declared after this method appear in
   * the output too.
   */
  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
  public boolean isHidden() {
    return mHidden;
  }
  public void setHidden(boolean aHidden) {
    mHidden = aHidden;
  }
  public boolean isSystem() {
    return mSystem;
  }
  public void setSystem(boolean aSystem) {
    mSystem = aSystem;
  }

}
