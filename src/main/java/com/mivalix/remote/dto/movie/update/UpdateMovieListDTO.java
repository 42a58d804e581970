/*
 * A serializable bean with no logic that is nested inside UpdateMovieDTO, one for each list. Its
 * arrays are stored and returned by reference, and its five flags all default to false.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.setting.UpdateFilterDTO;
import com.mivalix.remote.dto.setting.UpdateSortDTO;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One movie list as sent back from the client. A null or 0 user movie list id means a new list;
 * movie id 0 stands for the movie being edited.
 */
public class UpdateMovieListDTO implements Serializable {

  /**
   * Keep this value fixed so that serialized lists can still be read back.
   */
  private static final long serialVersionUID = -5419203412328113223L;

  private Long mUserMovieListId;
  private String mLabel;
  /**
   * These are boxed Longs, so a single entry can be null as well as the whole array, and the order
   * is kept exactly as sent because nothing here sorts the ids or removes duplicates.
   */
  private Long[] mMovieIds;
  /**
   * An instance whose setters for the flags below are never called has all five flags false.
   */
  private boolean mDisabled;
  private boolean mNoUpdate;
  private boolean mRandomSort;
  private boolean mShareWithList;
  private boolean mSystem;
  /**
   * Filters and sorts come from the setting package, and both arrays are shared with the caller
   * and not copied.
   */
  private UpdateFilterDTO[] mUpdateFilterDTOs;
  private UpdateSortDTO[] mUpdateSortDTOs;

  public Long getUserMovieListId() {
    return mUserMovieListId;
  }

  public void setUserMovieListId(Long aUserMovieListId) {
    mUserMovieListId = aUserMovieListId;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String aLabel) {
    mLabel = aLabel;
  }

  public Long[] getMovieIds() {
    return mMovieIds;
  }

  public void setMovieIds(Long[] aMovieIds) {
    mMovieIds = aMovieIds;
  }

  public boolean isDisabled() {
    return mDisabled;
  }

  public void setDisabled(boolean aDisabled) {
    mDisabled = aDisabled;
  }

  public boolean isNoUpdate() {
    return mNoUpdate;
  }

  public void setNoUpdate(boolean aNoUpdate) {
    mNoUpdate = aNoUpdate;
  }

  public boolean isRandomSort() {
    return mRandomSort;
  }

  public void setRandomSort(boolean aRandomSort) {
    mRandomSort = aRandomSort;
  }

  public boolean isShareWithList() {
    return mShareWithList;
  }

  public void setShareWithList(boolean aShareWithList) {
    mShareWithList = aShareWithList;
  }

  public boolean isSystem() {
    return mSystem;
  }

  public void setSystem(boolean aSystem) {
    mSystem = aSystem;
  }

  public UpdateFilterDTO[] getUpdateFilterDTOs() {
    return mUpdateFilterDTOs;
  }

  public void setUpdateFilterDTOs(UpdateFilterDTO[] aUpdateFilterDTOs) {
    mUpdateFilterDTOs = aUpdateFilterDTOs;
  }

  public UpdateSortDTO[] getUpdateSortDTOs() {
    return mUpdateSortDTOs;
  }

  public void setUpdateSortDTOs(UpdateSortDTO[] aUpdateSortDTOs) {
    mUpdateSortDTOs = aUpdateSortDTOs;
  }

  @Override
  public String toString() {
    // Prints every field through reflection, including the contents of each array.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
