/*
 * A ResponseDTO with three independent fields, each of which stays null until it is set.
 */
package com.mivalix.remote.dto.movie.update;

import com.mivalix.remote.dto.ResponseDTO;

/**
 * The saved person's id, name and cover image.
 */
public class UpdatePersonResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 6391010800379468762L;

  private Long mPersonId;
  private String mName;
  /**
   * This is a single string, unlike the images array in UpdatePersonDTO.
   */
  private String mImage;

  public Long getPersonId() {
    return mPersonId;
  }

  public void setPersonId(Long aPersonId) {
    mPersonId = aPersonId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String aName) {
    mName = aName;
  }

  public String getImage() {
    return mImage;
  }

  public void setImage(String aImage) {
    mImage = aImage;
  }
}
