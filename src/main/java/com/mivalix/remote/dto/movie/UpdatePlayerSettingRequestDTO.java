/*
 * Request to change one player setting for a movie or an episode. The PlayerSetting value names
 * the setting, and the new value travels in either mIntegerValue or mStringValue. The class
 * enforces no pairing between the setting and the value slot, and no choice between the two ids.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.domain.movie.PlayerSetting;
import com.mivalix.remote.dto.RequestDTO;

public class UpdatePlayerSettingRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 1176581789051604891L;

  /**
   * Both the movie and episode ids are nullable Long values.
   */
  private Long mMovieId;
  private Long mEpisodeId;
  private PlayerSetting mPlayerSetting;
  /**
   * There are two value slots, one numeric and one text, and both stay null until set.
   */
  private Integer mIntegerValue;
  private String mStringValue;
  
  public PlayerSetting getPlayerSetting() {
    return mPlayerSetting;
  }
  public void setPlayerSetting(PlayerSetting aPlayerSetting) {
    mPlayerSetting = aPlayerSetting;
  }
  public Integer getIntegerValue() {
    return mIntegerValue;
  }
  public void setIntegerValue(Integer aIntegerValue) {
    mIntegerValue = aIntegerValue;
  }
  public String getStringValue() {
    return mStringValue;
  }
  public void setStringValue(String aStringValue) {
    mStringValue = aStringValue;
  }
  public Long getMovieId() {
    return mMovieId;
  }
  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }
  public Long getEpisodeId() {
    return mEpisodeId;
  }
  public void setEpisodeId(Long aEpisodeId) {
    mEpisodeId = aEpisodeId;
  }
  
}
