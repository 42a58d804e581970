package com.mivalix.common;

import java.awt.Color;

/**
 * Utility methods for java.awt.Color
 * 
 */
public class ColorUtility {
  private ColorUtility() {
    super();
  }

  /**
   * Converts the parameter Color to a hex representation
   * 
   * @param aColor
   *          Color to convert
   * @param aWithTransparency
   *          Do you want the alpha component included in the output
   * @return hex representation of the parameter Color
   */
  public static String colorToHexString(Color aColor, boolean aWithTransparency) {
    // Lowercase with no '#' prefix, e.g. (255,0,128) gives "ff0080"; with transparency the alpha
    // byte follows as "ff0080ff".
    if (aWithTransparency) {
      return String.format("%02x%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue(), aColor.getAlpha());
    } else {
      return String.format("%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
    }
  }

  /**
   * Convert a hex color representation into a Java.awt.Color. The hex value can be in RGB or RGBA formats
   * 
   * @param aHexValue
   *          Hex value of the Color. Can be in RGB or RGBA format
   * @return Color representation of the hex value
   */
  public static Color hexStringToColor(String aHexValue) {
    if (aHexValue != null) {
      // Eight characters are read as RRGGBBAA. Any other length reads only the first six as
      // RRGGBB. A leading '#' or a non-hex digit makes parseInt throw, and fewer than six
      // characters makes substring throw. Null returns null.
      if (aHexValue.length() == 8) {
        return new Color(Integer.parseInt(aHexValue.substring(0, 2), 16), Integer.parseInt(aHexValue.substring(2, 4), 16), Integer.parseInt(aHexValue.substring(4, 6), 16),
            Integer.parseInt(aHexValue.substring(6, 8), 16));
      } else {
        return new Color(Integer.parseInt(aHexValue.substring(0, 2), 16), Integer.parseInt(aHexValue.substring(2, 4), 16), Integer.parseInt(aHexValue.substring(4, 6), 16));
      }
    }
    return null;
  }
}
