package com.mivalix.common;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for boolean values
 *
 */
public class BooleanUtility {
  private BooleanUtility() {
    super();
  }
  
  /**
   * Converts a string to a boolean. The rules are as follows:
   * <ul>
   * <li>If the parameter cannot be parsed, the method will return false</li>
   * <li>If the parameter is null or empty, the method will return false</li>
   * <li>If the parameter is any case variation of Y, T, True or Yes the method will return true</li>
   * </ul>
   * @param aValue String containing a boolean value
   * @return boolean representation of the string value
   */
  public static boolean toBool(String aValue) {
    aValue = StringUtils.trimToEmpty(aValue);
    return "Y".equalsIgnoreCase(aValue) || "true".equalsIgnoreCase(aValue) || "T".equalsIgnoreCase(aValue) || "yes".equalsIgnoreCase(aValue);
  }
}
