/*
 * Serializable bean for one filter condition: a boxed id, the attribute's internal name and
 * display name, an operator and a value, all four held as strings.
 */
package com.mivalix.remote.dto.movie.update;

import java.io.Serializable;

public class FilterDTO implements Serializable {

  private static final long serialVersionUID = 6028145853800317307L;

  private Long mId;
  private String mAttributeName;
  private String mAttributeDefnDisplayName;
  /**
   * Operator and value are free text; nothing here parses or checks them, so a numeric value stays
   * a string such as "120".
   */
  private String mOperator;
  private String mValue;

  public String getAttributeDefnDisplayName() {
    return mAttributeDefnDisplayName;
  }

  public void setAttributeDefnDisplayName(String aAttributeDefnDisplayName) {
    mAttributeDefnDisplayName = aAttributeDefnDisplayName;
  }

  public String getOperator() {
    return mOperator;
  }

  public void setOperator(String aOperator) {
    mOperator = aOperator;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String aValue) {
    mValue = aValue;
  }

  public Long getId() {
    return mId;
  }

  public void setId(Long aId) {
    mId = aId;
  }

  public String getAttributeName() {
    return mAttributeName;
  }

  public void setAttributeName(String aAttributeName) {
    mAttributeName = aAttributeName;
  }

}
