/*
 * Gathers what one trailer playback carries: the movie id, title and year, the file, the chosen
 * audio and subtitle indexes, the quality, two segment settings, an audio gain and a MediaPlayer
 * value. Each field has a plain getter and setter, and none of them validates its input. toString
 * dumps every instance field, one per line, which suits logging a whole request at once.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.domain.media.MediaPlayer;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TrailerPlayInfoDTO implements Serializable {
  
  /**
   * Serializing an instance also serializes the MediaPlayer value when it is non-null, so that
   * type must be serializable for writeObject to succeed.
   */
  private static final long serialVersionUID = 4288435146972735552L;
  
  private Long mMovieId;
  private String mMovieTitle;
  private Integer mMovieYear;
  private String mFile;
  /**
   * The index fields are boxed, so null stays distinct from index 0, and the setters accept any
   * value, negatives included.
   */
  private Integer mAudioTrackIndex;
  private Integer mSubtitleIndex;
  private String mQuality;
  /**
   * mSegmentDuration and mSegmentTrascodeLimit are stored exactly as given; this class fixes no
   * unit and no range for them.
   */
  private Integer mSegmentDuration;
  private Integer mSegmentTrascodeLimit;
  private Integer mAudioGain;
  private MediaPlayer mMediaPlayer;

  public MediaPlayer getMediaPlayer() {
    return mMediaPlayer;
  }
  public Long getMovieId() {
    return mMovieId;
  }
  public void setMovieId(Long aMovieId) {
    mMovieId = aMovieId;
  }
  public String getMovieTitle() {
    return mMovieTitle;
  }
  public void setMovieTitle(String aMovieTitle) {
    mMovieTitle = aMovieTitle;
  }
  public Integer getMovieYear() {
    return mMovieYear;
  }
  public void setMovieYear(Integer aMovieYear) {
    mMovieYear = aMovieYear;
  }
  public String getFile() {
    return mFile;
  }
  public void setFile(String aFile) {
    mFile = aFile;
  }
  public String getQuality() {
    return mQuality;
  }
  public void setQuality(String aQuality) {
    mQuality = aQuality;
  }
  public Integer getSegmentDuration() {
    return mSegmentDuration;
  }
  public void setSegmentDuration(Integer aSegmentDuration) {
    mSegmentDuration = aSegmentDuration;
  }
  public Integer getSegmentTrascodeLimit() {
    return mSegmentTrascodeLimit;
  }
  public void setSegmentTrascodeLimit(Integer aSegmentTrascodeLimit) {
    mSegmentTrascodeLimit = aSegmentTrascodeLimit;
  }
  public Integer getAudioGain() {
    return mAudioGain;
  }
  public void setAudioGain(Integer aAudioGain) {
    mAudioGain = aAudioGain;
  }
  public void setMediaPlayer(MediaPlayer aMediaPlayer) {
    mMediaPlayer = aMediaPlayer;
  }
  public Integer getAudioTrackIndex() {
    return mAudioTrackIndex;
  }
  public void setAudioTrackIndex(Integer aAudioTrackIndex) {
    mAudioTrackIndex = aAudioTrackIndex;
  }
  public Integer getSubtitleIndex() {
    return mSubtitleIndex;
  }
  public void setSubtitleIndex(Integer aSubtitleIndex) {
    mSubtitleIndex = aSubtitleIndex;
  }
  
  /**
   * reflectionToString reads the fields through reflection in MULTI_LINE_STYLE, so a field added
   * later appears without edits here. Static fields such as serialVersionUID are left out by
   * default, and mMediaPlayer is printed through its own toString.
   */
  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
