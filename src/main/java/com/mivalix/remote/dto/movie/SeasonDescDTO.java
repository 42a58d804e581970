/*
 * Holds one season's number, title and a text about episode availability as a serializable bean,
 * with a getter and setter for each field and no checks on any value.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

public class SeasonDescDTO implements Serializable {

  /**
   * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
   * fields stay compatible.
   */
  private static final long serialVersionUID = 7733549158261367448L;
  /**
   * Boxed Integer, so an unset season number stays null rather than 0.
   */
  private Integer mSeasonNumber;
  private String mSeasonTitle;
  private String mEpisodeAvailableText;

  public Integer getSeasonNumber() {
    return mSeasonNumber;
  }
  public void setSeasonNumber(Integer aSeasonNumber) {
    mSeasonNumber = aSeasonNumber;
  }
  public String getSeasonTitle() {
    return mSeasonTitle;
  }
  public void setSeasonTitle(String aSeasonTitle) {
    mSeasonTitle = aSeasonTitle;
  }
  public String getEpisodeAvailableText() {
    return mEpisodeAvailableText;
  }
  public void setEpisodeAvailableText(String aEpisodeAvailableText) {
    mEpisodeAvailableText = aEpisodeAvailableText;
  }

}
