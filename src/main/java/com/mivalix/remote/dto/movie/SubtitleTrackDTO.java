/*
 * Describes one subtitle track with a language code, a file, a description, a numeric id and two
 * flags, as a serializable bean whose setters store each value without checks.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

public class SubtitleTrackDTO implements Serializable {

  private static final long serialVersionUID = -5005408904274314038L;

  private String mLanguageCode;
  private String mFile;
  private String mDescription;
  /**
   * mID is boxed and may be null when unset, while the two boolean flags below default to false on
   * a new instance.
   */
  private Integer mID;
  /**
   * Primitive flags follow the bean naming for booleans, so they are read through isForced and
   * isDefault rather than get methods.
   */
  private boolean mForced;
  private boolean mDefault;

  public String getLanguageCode() {
    return mLanguageCode;
  }

  public void setLanguageCode(String aLanguageCode) {
    mLanguageCode = aLanguageCode;
  }

  public String getFile() {
    return mFile;
  }

  public void setFile(String aFile) {
    mFile = aFile;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String aDescription) {
    mDescription = aDescription;
  }

  public Integer getID() {
    return mID;
  }

  public void setID(Integer aID) {
    mID = aID;
  }

  public boolean isForced() {
    return mForced;
  }

  public void setForced(boolean aForced) {
    mForced = aForced;
  }

  public boolean isDefault() {
    return mDefault;
  }

  public void setDefault(boolean aDefault) {
    mDefault = aDefault;
  }

}
