/*
 * Serializable pair of a name and a URL string, neither validated, printed in multi-line style by
 * toString.
 */
package com.mivalix.remote.dto.movie.update;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 *
 * Remote DTO object used to ser/deser a named Scrapper URL.
 *
 */
public class ScrapperUrlDTO implements Serializable {

  private static final long serialVersionUID = 7194042019890224999L;

  private String mName;
  private String mURL;

  public String getName() {
    return mName;
  }

  public void setName(String aName) {
    mName = aName;
  }

  public String getURL() {
    return mURL;
  }

  public void setURL(String aURL) {
    mURL = aURL;
  }

  @Override
  public String toString() {
    // Prints both fields by reflection, one per line, and a null name or URL shows as <null>.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }
}
