/*
 * Returns the details of one import list row: a title, a year, a season number, an episode range,
 * an episode title and mIMDBCode. All fields are nullable object types, and the setters store them
 * unchecked.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class ExpandImportListItemResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 5690105267378901223L;

  private String mTitle;
  private Integer mYear;
  private Integer mSeasonNumber;
  /**
   * The range is held in mFromEpisodeNumber and mToEpisodeNumber, declared here in to-then-from
   * order. No order between them is required, so from 5 and to 3 are stored as given.
   */
  private Integer mToEpisodeNumber;
  private Integer mFromEpisodeNumber;
  private String mEpisodeTitle;
  private String mIMDBCode;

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

  public Integer getToEpisodeNumber() {
    return mToEpisodeNumber;
  }

  public void setToEpisodeNumber(Integer aToEpisodeNumber) {
    mToEpisodeNumber = aToEpisodeNumber;
  }

  public Integer getFromEpisodeNumber() {
    return mFromEpisodeNumber;
  }

  public void setFromEpisodeNumber(Integer aFromEpisodeNumber) {
    mFromEpisodeNumber = aFromEpisodeNumber;
  }

  public String getEpisodeTitle() {
    return mEpisodeTitle;
  }

  public void setEpisodeTitle(String aEpisodeTitle) {
    mEpisodeTitle = aEpisodeTitle;
  }

  public String getIMDBCode() {
    return mIMDBCode;
  }

  public void setIMDBCode(String aIMDBCode) {
    mIMDBCode = aIMDBCode;
  }

}
