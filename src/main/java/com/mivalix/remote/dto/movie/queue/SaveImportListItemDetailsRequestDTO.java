/*
 * Request that carries edited details for one import list row, picked by mRowId. It has the same
 * title, year, season, episode range, episode title and mIMDBCode fields as
 * ExpandImportListItemResponseDTO, plus mPersonName. The setters store values unchecked, so any
 * mix of null fields may be sent.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class SaveImportListItemDetailsRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -3933149584452538543L;

  /**
   * mRowId picks the row and is null until setRowId is called.
   */
  private Long mRowId;
  private String mTitle;
  private Integer mYear;
  private Integer mSeasonNumber;
  /**
   * The from and to episode numbers are separate nullable Integer values, and no order between
   * them is enforced here.
   */
  private Integer mFromEpisodeNumber;
  private Integer mToEpisodeNumber;
  private String mEpisodeTitle;
  private String mIMDBCode;
  /**
   * mPersonName has no counterpart in ExpandImportListItemResponseDTO, so the expand call does not
   * return it.
   */
  private String mPersonName;

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String aTitle) {
    mTitle = aTitle;
  }

  public Integer getYear() {
    return mYear;
  }

  public void setYear(Integer aYear) {
    mYear = aYear;
  }

  public Integer getSeasonNumber() {
    return mSeasonNumber;
  }

  public void setSeasonNumber(Integer aSeasonNumber) {
    mSeasonNumber = aSeasonNumber;
  }

  public Integer getFromEpisodeNumber() {
    return mFromEpisodeNumber;
  }

  public void setFromEpisodeNumber(Integer aFromEpisodeNumber) {
    mFromEpisodeNumber = aFromEpisodeNumber;
  }

  public String getIMDBCode() {
    return mIMDBCode;
  }

  public void setIMDBCode(String aIMDBCode) {
    mIMDBCode = aIMDBCode;
  }

  public String getPersonName() {
    return mPersonName;
  }

  public void setPersonName(String aPersonName) {
    mPersonName = aPersonName;
  }

  public Long getRowId() {
    return mRowId;
  }

  public void setRowId(Long aRowId) {
    mRowId = aRowId;
  }

  public String getEpisodeTitle() {
    return mEpisodeTitle;
  }

  public void setEpisodeTitle(String aEpisodeTitle) {
    mEpisodeTitle = aEpisodeTitle;
  }

  public Integer getToEpisodeNumber() {
    return mToEpisodeNumber;
  }

  public void setToEpisodeNumber(Integer aToEpisodeNumber) {
    mToEpisodeNumber = aToEpisodeNumber;
  }

}
