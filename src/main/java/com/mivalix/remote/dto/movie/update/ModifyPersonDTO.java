/*
 * Serializable bean holding the editable details of one person: boxed id, name, birth and death
 * dates, birth place, biography, image strings and scrapper data. Accessors read and write fields
 * directly with no checks, so arrays and Calendar values are shared with the caller, and toString
 * prints all instance fields by reflection.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.movie.ScrapperDataDTO;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 *
 * Remote DTO object used to ser/deser a PersonDTO.
 *
 */
public class ModifyPersonDTO implements Serializable {

  private static final long serialVersionUID = 1579269311537067050L;

  private Long mId;
  private String mName;
  private Calendar mBirthDate;
  private String mBirthPlace;
  /**
   * Null when not set; nothing here checks that a death date falls after the birth date.
   */
  private Calendar mDeathDate;
  private String mBiography;
  private String[] mImages;
  private ScrapperDataDTO[] mScrapperDataDTOs;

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

  public Calendar getBirthDate() {
    return mBirthDate;
  }

  /**
   * The parameter name differs from the field, but it writes mBirthDate; the Calendar is stored,
   * not copied.
   */
  public void setBirthDate(Calendar aDateOfBirth) {
    this.mBirthDate = aDateOfBirth;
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

  public void setDeathDate(Calendar aDateOfDeath) {
    this.mDeathDate = aDateOfDeath;
  }

  public String getBiography() {
    return mBiography;
  }

  public void setBiography(String aBiography) {
    mBiography = aBiography;
  }

  /**
   * Returns an array of Scrapper data.
   *
   * @return an array of Scrapper data
   */
  public ScrapperDataDTO[] getScrapperDataDTOs() {
    return mScrapperDataDTOs;
  }

  /**
   * Sets the array of Scrapper data.
   *
   * @param aScrapperDataDTOs a Scrapper data DTO array to set
   */
  public void setScrapperDataDTOs(ScrapperDataDTO[] aScrapperDataDTOs) {
    mScrapperDataDTOs = aScrapperDataDTOs;
  }

  public String[] getImages() {
    return mImages;
  }

  public void setImages(String[] aImages) {
    mImages = aImages;
  }

  @Override
  public String toString() {
    // Lists each instance field on its own line; serialVersionUID is static and is left out.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
