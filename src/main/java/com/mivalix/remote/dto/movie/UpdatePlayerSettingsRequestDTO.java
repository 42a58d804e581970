/*
 * Request that carries several player settings at once for a movie or an episode: audio and
 * subtitle track indexes, crop, aspect ratio and deinterlace as strings, and an all-episodes flag.
 * Every object field accepts null through its setter. The class keeps no link between the fields,
 * so any combination can be sent.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class UpdatePlayerSettingsRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -1286908942888290235L;

  private Long mMovieId;
  private Long mEpisodeId;

  /**
   * The track indexes are boxed Integer, so null stays distinct from index 0.
   */
  private Integer mAudioTrackIndex;
  private Integer mSubtitleTrackIndex;
  /**
   * Crop, aspect ratio and deinterlace are free strings; no format is parsed or checked here.
   */
  private String mCrop;
  private String mAspectRatio;
  private String mDeinterlace;
  /**
   * A primitive flag, false on a new instance until setAllEpisodes(true) is called.
   */
  private boolean mAllEpisodes;
  
  public Integer getAudioTrackIndex() {
    return mAudioTrackIndex;
  }
  public void setAudioTrackIndex(Integer aAudioTrackIndex) {
    mAudioTrackIndex = aAudioTrackIndex;
  }
  public Integer getSubtitleTrackIndex() {
    return mSubtitleTrackIndex;
  }
  public void setSubtitleTrackIndex(Integer aSubtitleTrackIndex) {
    mSubtitleTrackIndex = aSubtitleTrackIndex;
  }
  public String getCrop() {
    return mCrop;
  }
  public void setCrop(String aCrop) {
    mCrop = aCrop;
  }
  public String getAspectRatio() {
    return mAspectRatio;
  }
  public void setAspectRatio(String aAspectRatio) {
    mAspectRatio = aAspectRatio;
  }
  public String getDeinterlace() {
    return mDeinterlace;
  }
  public void setDeinterlace(String aDeinterlace) {
    mDeinterlace = aDeinterlace;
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
  public boolean isAllEpisodes() {
    return mAllEpisodes;
  }
  public void setAllEpisodes(boolean aAllEpisodes) {
    mAllEpisodes = aAllEpisodes;
  }

}
