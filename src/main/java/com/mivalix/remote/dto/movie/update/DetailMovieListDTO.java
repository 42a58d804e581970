/*
 * Serializable bean describing one movie list: a label, boxed connector, list and owner ids, four
 * boolean flags, and arrays of MovieDTO, FilterDTO and SortDTO. Setters store the given arrays by
 * reference, so changing an array after setting it changes this bean as well. A fresh instance has
 * every Long and array null and every flag false.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.movie.MovieDTO;

import java.io.Serializable;

public class DetailMovieListDTO implements Serializable {

  private static final long serialVersionUID = 4689532915149454892L;

  /**
   * Long rather than long, so an unset id is null and must be null-checked before unboxing to
   * avoid a NullPointerException.
   */
  private Long mConnectorId;

  private boolean mShareWithList;
  private String mLabel;
  /**
   * Movies, filters and sorts are held in arrays, so element order is exactly the order in which
   * the caller built them, and any of the three may be null.
   */
  private MovieDTO[] mMovieDTOs;
  private FilterDTO[] mFilterDTOs;
  private SortDTO[] mSortDTOs;

  private boolean mDisabled;
  private boolean mSystem;
  private Long mListId;
  private boolean mRandomSort;
  private Long mOwnerId;

  public Long getConnectorId() {
    return mConnectorId;
  }

  public void setConnectorId(Long aConnectorId) {
    mConnectorId = aConnectorId;
  }

  public boolean isShareWithList() {
    return mShareWithList;
  }

  public void setShareWithList(boolean aShareWithList) {
    mShareWithList = aShareWithList;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String aLabel) {
    mLabel = aLabel;
  }

  public MovieDTO[] getMovieDTOs() {
    return mMovieDTOs;
  }

  public void setMovieDTOs(MovieDTO[] aMovieDTOs) {
    mMovieDTOs = aMovieDTOs;
  }

  public FilterDTO[] getFilterDTOs() {
    return mFilterDTOs;
  }

  public void setFilterDTOs(FilterDTO[] aFilterDTOs) {
    mFilterDTOs = aFilterDTOs;
  }

  public SortDTO[] getSortDTOs() {
    return mSortDTOs;
  }

  public void setSortDTOs(SortDTO[] aSortDTOs) {
    mSortDTOs = aSortDTOs;
  }

  public boolean isDisabled() {
    return mDisabled;
  }

  public void setDisabled(boolean aDisabled) {
    mDisabled = aDisabled;
  }

  public boolean isSystem() {
    return mSystem;
  }

  public void setSystem(boolean aSystem) {
    mSystem = aSystem;
  }

  public Long getListId() {
    return mListId;
  }

  public void setListId(Long aListId) {
    mListId = aListId;
  }

  public boolean isRandomSort() {
    return mRandomSort;
  }

  public void setRandomSort(boolean aRandomSort) {
    mRandomSort = aRandomSort;
  }

  public Long getOwnerId() {
    return mOwnerId;
  }

  public void setOwnerId(Long aOwnerId) {
    mOwnerId = aOwnerId;
  }
}
