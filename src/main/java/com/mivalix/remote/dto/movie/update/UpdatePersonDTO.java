/*
 * A serializable bean with no checks, whose setters store their arguments by reference and whose
 * getters return them unchanged.
 */
package com.mivalix.remote.dto.movie.update;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A person as sent back from the edit form.
 */
public class UpdatePersonDTO implements Serializable {

  /**
   * If this value changes, person data serialized earlier can no longer be deserialized.
   */
  private static final long serialVersionUID = -1615905222169522255L;

  private Long mId;
  private String mName;
  private String mBiography;
  /**
   * Both Calendars are mutable and shared with the caller, either of them may be null, and nothing
   * checks that the death date comes after the birth date.
   */
  private Calendar mBirthDate;
  private String mBirthPlace;
  private Calendar mDeathDate;
  /**
   * The images are plain strings and stored as given, while the scraper URLs use this package's
   * ScrapperUrlDTO, and neither array is copied.
   */
  private String[] mImages;
  private ScrapperUrlDTO[] mScrapperUrlDTOs;
  /**
   * Defaults to false.
   */
  private boolean mImportedData;

  public Long getId() {
    return mId;
  }

  public void setId(Long aId) {
    mId = aId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String aName) {
    mName = aName;
  }

  public String getBiography() {
    return mBiography;
  }

  public void setBiography(String aBiography) {
    mBiography = aBiography;
  }

  public Calendar getBirthDate() {
    return mBirthDate;
  }

  public void setBirthDate(Calendar aBirthDate) {
    mBirthDate = aBirthDate;
  }

  public String getBirthPlace() {
    return mBirthPlace;
  }

  public void setBirthPlace(String aBirthPlace) {
    mBirthPlace = aBirthPlace;
  }

  public Calendar getDeathDate() {
    return mDeathDate;
  }

  public void setDeathDate(Calendar aDeathDate) {
    mDeathDate = aDeathDate;
  }

  public String[] getImages() {
    return mImages;
  }

  public void setImages(String[] aImages) {
    mImages = aImages;
  }

  public ScrapperUrlDTO[] getScrapperUrlDTOs() {
    return mScrapperUrlDTOs;
  }

  public void setScrapperUrlDTOs(ScrapperUrlDTO[] aScrapperUrlDTOs) {
    mScrapperUrlDTOs = aScrapperUrlDTOs;
  }

  public boolean isImportedData() {
    return mImportedData;
  }

  public void setImportedData(boolean aImportedData) {
    mImportedData = aImportedData;
  }

  @Override
  public String toString() {
    // Reflection lists every field, and both arrays are shown with their elements.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
