/*
 * Derives a UI color scheme from an image by finding its most common colors. getColors shrinks the
 * image, then getDominantColors clusters its pixels by distance in YUV space over several passes,
 * removing each found color's neighbours before the next pass. The first dominant color becomes
 * the background, and rowColors derives table shades from it. The next two dominant colors become
 * text colors, which adjustColor pushes brighter or darker until they contrast with the
 * background. Button colors are fixed grays chosen by whether the background is light.
 */
package com.mivalix.common;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.imgscalr.Scalr;

public class ColorPicker {

  /**
   * Keys of the map returned by getColors; each value is the Color picked for that role.
   */
  public static final String BACKGROUND_COLOR = "BackgroundColor";
  public static final String SECONDARY_TEXT_COLOR = "SecondaryTextColor";
  public static final String PRIMARY_TEXT_COLOR = "PrimaryTextColor";
  public static final String BUTTON_COLOR = "ButtonColor";
  public static final String BUTTON_TEXT_COLOR = "ButtonTextColor";

  public static final String ROW_ODD_COLOR = "RowOddColor";
  public static final String ROW_EVEN_COLOR = "RowEvenColor";
  public static final String ROW_BORDER_LIGHT_COLOR = "RowBorderLightColor";
  public static final String ROW_BORDER_DARK_COLOR = "RowBorderDarkColor";
  
  
  public ColorPicker() {
    super();
  }

  public void dominantColorsFromImage(BufferedImage aImage, float aThreshold, int aNumberOfColors){
  }


  /**
   * Tuning values for getColors: scaling target size, YUV bucket radius, number of dominant
   * colors, and the two contrast thresholds used against the background.
   */
  private final Integer DEFAULT_SCALED_SIZE = 100;
  private final Float DEFAULT_DOMINANTS_TRESHOLD = 0.6f;
  private final Float DEFAULT_NUM_OF_DOMINANTS = 3f;
  private final Float DEFAULT_COLOR_DIFFERENCE = 0.82f;
  private final Float DEFAULT_BRIGHTNESS_DIFFERENCE = 0.35f;
  
  private int MAX_ITERATIONS = 7;
  
  public Map<String, Color> getColors(BufferedImage aImage) {
    // Scaling to a size of 100 with a center crop keeps the quadratic clustering in gather cheap.
    BufferedImage aScaledImage = ImageUtility.getScaledInstance(aImage, DEFAULT_SCALED_SIZE, null, ImageUtility.CropType.CENTER, Scalr.Method.SPEED);
    List<Color> aColors = getDominantColors(aScaledImage, DEFAULT_DOMINANTS_TRESHOLD, DEFAULT_NUM_OF_DOMINANTS);
    
    Color aBackgroundColor = null;
    Map<String, Color>aMap = new HashMap<String, Color>();
    // With no dominant colors, the background and row keys are left out of the map and the
    // background stays null.
    if(aColors.size() >=  1) {
      aBackgroundColor = aColors.get(0);
      aMap.put(BACKGROUND_COLOR, aBackgroundColor);
      Color[] aRowColors = rowColors(aBackgroundColor);
      aMap.put(ROW_ODD_COLOR, aRowColors[0]);
      aMap.put(ROW_EVEN_COLOR, aRowColors[1]);
      aMap.put(ROW_BORDER_LIGHT_COLOR, aRowColors[2]);
      aMap.put(ROW_BORDER_DARK_COLOR, aRowColors[3]);
    }
    
    // A missing second or third dominant color falls back to the background itself, which
    // adjustColor then pushes away from the background.
    Color aPrimaryTextColor = adjustColor(aColors.size() >=  2 ? aColors.get(1) : aBackgroundColor, aBackgroundColor);
    Color aSecondaryColor = adjustColor(aColors.size() >=  3 ? aColors.get(2) : aBackgroundColor, aBackgroundColor);
    
    // Text colors that are too alike (brightness gap below 0.15 or summed channel gap of 0.6 or
    // less) get the secondary nudged by 0.2. Darkening is used on a light background unless either
    // text color is already black, and brightening on a dark one unless either is white.
    if(!isSufficientContrast(aPrimaryTextColor, aSecondaryColor, 0.15f, 0.6f)) {
      if(isLight(aBackgroundColor)) {
        if(!aSecondaryColor.equals(Color.BLACK) && !aPrimaryTextColor.equals(Color.BLACK)) {
          aSecondaryColor = darker(aSecondaryColor, 0.2f);
        } else {
          aSecondaryColor = brighter(aSecondaryColor, 0.2f);
        }
      } else {
        if(!aSecondaryColor.equals(Color.WHITE) && !aPrimaryTextColor.equals(Color.WHITE)) {
          aSecondaryColor = brighter(aSecondaryColor, 0.2f);
        } else {
          aSecondaryColor = darker(aSecondaryColor, 0.2f);
        }
      }
    }
    aMap.put(PRIMARY_TEXT_COLOR, aPrimaryTextColor);
    aMap.put(SECONDARY_TEXT_COLOR, aSecondaryColor);
    
    // A light background gets a dark gray (64) button with black text; a dark one gets a light
    // gray (192) button with white text.
    if(isLight(aBackgroundColor)){
      aMap.put(BUTTON_COLOR, new Color(64,64,64));
      aMap.put(BUTTON_TEXT_COLOR, Color.BLACK);
    } else {
      aMap.put(BUTTON_COLOR, new Color(192,192,192));
      aMap.put(BUTTON_TEXT_COLOR, Color.WHITE);
    }
    
    return aMap;
  }
  
  private Color adjustColor(Color aColor, Color aColorConstant) {
    boolean aIsDark = !isLight(aColorConstant);
    
    // The loop body runs up to seven times, with i counting 6 down to 0, stepping the color by 0.1
    // toward the opposite lightness each time.
    for(int i = MAX_ITERATIONS;i-- > 0 && !isSufficientContrastBetweenBackGround(aColorConstant, aColor);) {
      if(aIsDark) {
        aColor = brighter(aColor, 0.1f);
      } else {
        aColor = darker(aColor,  0.1f);
      }
      
      //This color is not usable, so fall back to white or black.
      if(i == 0) {
        // On the seventh pass the stepped color is replaced with white or black, even if that last
        // step would have been enough.
        aColor = aIsDark ? Color.WHITE : Color.BLACK;
      }
    }
    
    return aColor;
  }
  
  public static boolean isLight(Color aBackgroundColor) {
    // For example, pure green (Y 0.587) counts as light and pure red (Y 0.299) as dark; null gives
    // Y 0, so it counts as dark.
    return yComponentFromColor(aBackgroundColor) > 0.55;    
  }
  
  /*
   * Luminance (Y component) of the color, 0 for null
   */
  private static float yComponentFromColor(Color aColor) {
    float aRed = 0, aGreen = 0, aBlue = 0, aY = 0;
    
    if(aColor != null) {
      aRed = aColor.getRed() / 255f;
      aGreen = aColor.getGreen() / 255f;
      aBlue = aColor.getBlue() / 255f;
  
      // Rec. 601 luma weights, so white gives 0.299 + 0.587 + 0.114 = 1.0.
      aY = (0.299f * aRed + 0.587f * aGreen + 0.114f * aBlue);
    }
    
    return aY; 
  }
  
  /**
   * Returns odd row, even row, light border and dark border, in the index order getColors reads.
   * For white: odd is 247 gray, even stays white, the light border is 229 because white is close
   * to white, and the dark border is 247 × 0.7 truncated to 172.
   */
  public Color[] rowColors(Color aColor) {
    float y = yComponentFromColor(aColor);
    
    Color aOddColor, aEvenColor, aBorderLightColor, aBorderDarkColor;
    
    // Backgrounds darker than Y 0.3 take the other branch, where both row shades are brightened
    // because darkening a near-black color barely changes it.
    if(y > 0.3) {
      aOddColor = darker2(aColor,0.97f);
      aEvenColor = brighter2(aColor,0.97f);
      if(isCloseToWhite(aColor)) {
         aBorderLightColor = darker2(aColor,0.9f);
      } else {
         aBorderLightColor = brighter2(aEvenColor, 0.8f);
      }
      aBorderDarkColor = darker2(aOddColor, 0.7f);
    } else {
      aOddColor = brighter2(aColor,  0.97f);
      aEvenColor = brighter2(aOddColor, 0.97f);
      aBorderLightColor = brighter2(aEvenColor, 0.7f);
      aBorderDarkColor = darker2(aColor, 0.7f);      
    }
    
    return new Color[]{aOddColor, aEvenColor, aBorderLightColor, aBorderDarkColor};
  }

  public Color brighter2(Color aColor, float aFactor) {
    int r2 = aColor.getRed();
    int g2 = aColor.getGreen();
    int b2 = aColor.getBlue();
    
    float [] yuv = RGB2YUV(aColor);

    // Dark colors (Y at most 0.3) get a flat addition of 16 − 32·Y to each channel, so Y 0 adds 16
    // and Y 0.25 adds 8, clamped at 255. aFactor is not used on this branch.
    if(yuv[0] <= 0.3) {
      int v =  (int)(16f - (16f * yuv[0] * 2f));
      
      r2 += v;
      g2 += v;
      b2 += v;
      
      if(r2 > 255) r2 = 255;
      if(g2 > 255) g2 = 255;
      if(b2 > 255) b2 = 255;
      
      return new Color(r2, g2, b2);
    } else {
      // Otherwise channels are divided by aFactor. Channels between 1 and i−1 are first raised to
      // i, so the division visibly brightens them; for factor 0.97, i is 33 and 100 becomes 103.
      int i = (int)(1.0/(1.0-aFactor));
      if ( r2 == 0 && g2 == 0 && b2 == 0) {
         return new Color(i, i, i);
      }
      if ( r2 > 0 && r2 < i ) r2 = i;
      if ( g2 > 0 && g2 < i ) g2 = i;
      if ( b2 > 0 && b2 < i ) b2 = i;
    
      return new Color(Math.min((int)(r2/aFactor), 255),
            Math.min((int)(g2/aFactor), 255),
            Math.min((int)(b2/aFactor), 255));
    }
  }
  
  public Color darker2(Color aColor, float aFactor) {
    // Multiplies each channel by aFactor and truncates. The result is built with the
    // three-argument constructor, so it is opaque.
    return new Color(Math.max((int)(aColor.getRed()*aFactor), 0), 
        Math.max((int)(aColor.getGreen()*aFactor), 0), 
        Math.max((int)(aColor.getBlue()*aFactor), 0)); 
    
  }
  
  private boolean isCloseToWhite(Color aColor) {
    // True when the summed gap to 255 is at most 10, e.g. (250,252,255) gives 5+3+0 = 8.
    return (255-aColor.getRed()) + (255-aColor.getGreen()) + (255-aColor.getBlue()) <= 10;
  }
  
  public Color brighter(Color aColor, float aFactor) {
    HSLColor aHslColor = new HSLColor(aColor);
    return aHslColor.adjustTone(aFactor * 100);
  }
  
  public Color darker(Color aColor, float aFactor) {
    HSLColor aHslColor = new HSLColor(aColor);
    return aHslColor.adjustShade(aFactor * 100);
  }

  private boolean isSufficientContrastBetweenBackGround(Color aBackgroundColor, Color aForegroundColor) {
    return isSufficientContrast(aBackgroundColor, aForegroundColor, DEFAULT_BRIGHTNESS_DIFFERENCE, DEFAULT_COLOR_DIFFERENCE);
  }
  
  
  /**
   * Compares the brightness difference and the color difference between two colors and returns
   * if they have sufficient contrast between them
   * @param aBackgroundColor
   * @param aForegroundColor
   * @param aBrightnessDifferencThreshold
   * @param aColorDifferentThreshold 
   * @return if the result has sufficient contrast
   */
  public static boolean isSufficientContrast(Color aBackgroundColor, Color aForegroundColor, Float aBrightnessDifferencThreshold, Float aColorDifferentThreshold) {

    // Both tests must pass: luma gap at least the brightness threshold, then summed per-channel
    // gap (0 to 3) above the color threshold. Black on white gives 1.0 and 3.0, which passes the
    // defaults.
    float aBackgroundColorBrightness = yComponentFromColor(aBackgroundColor);
    float aForegroundColorBrightness = yComponentFromColor(aForegroundColor);
    
    float aBrightnessDifference = Math.abs(aBackgroundColorBrightness - aForegroundColorBrightness);
    if(aBrightnessDifference >= aBrightnessDifferencThreshold) {
    
      float aBackgroundRed = aBackgroundColor.getRed() / 255f;
      float aBackgroundGreen = aBackgroundColor.getGreen() / 255f;
      float aBackgroundBlue = aBackgroundColor.getBlue() / 255f;
    
      float aForegroundRed = aForegroundColor.getRed() / 255f;
      float aForegroundGreen = aForegroundColor.getGreen() / 255f;
      float aForegroundBlue = aForegroundColor.getBlue() / 255f;
    
      float aColorDifference = (Math.max(aBackgroundRed, aForegroundRed) - Math.min(aBackgroundRed, aForegroundRed)) + 
                             (Math.max(aBackgroundGreen, aForegroundGreen) - Math.min(aBackgroundGreen, aForegroundGreen)) +
                             (Math.max(aBackgroundBlue, aForegroundBlue) - Math.min(aBackgroundBlue, aForegroundBlue));
    
      return aColorDifference > aColorDifferentThreshold;
    }
    
    return false;
  }
  
  /**
   * Return the most dominant colors from the image
   * @param aImage Scaled image to analyze
   * @param aThreshold Maximum YUV distance for colors to be gathered in the same bucket
   * @param aNumberOfColors Number of dominant colors to look for
   * @return List of dominant colors
   */
  private List<Color> getDominantColors(BufferedImage aImage, float aThreshold, float aNumberOfColors) {
    int aCount = aImage.getWidth()*aImage.getHeight();
    
    List <Color> aResults = new ArrayList<Color>();
    List <Color> aPixelArray = null;
    Color aDominantColor = null;
    // The float count is compared with an int index, so 3f runs three passes. Fewer colors are
    // returned if a pass finds no bucket.
    for(int i = 0; i < aNumberOfColors; i++){
      if(i == 0){
        aPixelArray = getRGBAsFromImage(aImage, 0, 0, aCount);
      }else{
        // Later passes drop pixels within 0.3 of the previous dominant color, so the same hue is
        // not picked twice. If a pass found nothing, the old color is filtered again, which
        // removes no further pixels.
        aPixelArray = filterColor(aPixelArray, aDominantColor, 0.3f);
      }
      List<List<Color>> aBuckets = gather(aPixelArray, aThreshold);
      List<Color> aLargestBucket = getBucketWithLargestCount(aBuckets);
      if(aLargestBucket.size() > 0){
        // The representative is the first pixel, in scan order, of the largest bucket, not an
        // average.
        aDominantColor = aLargestBucket.get(0);
        aResults.add(aDominantColor);
      }
    }
    return aResults;
  }
  
  private List<Color> getBucketWithLargestCount(List<List<Color>> aBuckets) {
    // Strict comparison keeps the earliest bucket on ties; an empty bucket list yields an empty
    // list.
    List<Color> aLargestBucket = Collections.emptyList();
    for (List<Color> aColors: aBuckets) {
      if (aColors.size() > aLargestBucket.size()) {
        aLargestBucket = aColors;
      }
    }
    return aLargestBucket;
  }

  private List<List<Color>> gather(List<Color> aColors, float aThreshold) {
    List<List<Color>> aFinalArray = new ArrayList<List<Color>>();
    if(!aColors.isEmpty()) {
      // aAuxColors holds the colors not yet placed in a bucket, so each pixel lands in at most one
      // bucket.
      List<Color> aAuxColors = new ArrayList<Color>(aColors);
      //(1) For element in array
      for(int i = 0; i < aColors.size(); i++){
        Color aColor = aColors.get(i);
        List<Color> aArray = new ArrayList<Color>();
        //(2) For each color not yet gathered into a bucket
        for(int j=0; j < aAuxColors.size(); j++){
          Color aOtherColor = aAuxColors.get(j);
          float aDistance = YUVSpaceSquareDistanceToColor(aColor, aOtherColor);
          //(3) If condition check
          if(aDistance < aThreshold * aThreshold){
            //(3.1) Add element to the Array
            aArray.add(aOtherColor);
          }
        }
        // removeAll matches by Color equality, which compares RGBA values. A seed that was already
        // gathered still scans the remaining colors and may start a new bucket.
        aAuxColors.removeAll(aArray);
        //(2.1) Add the Array to the array
        if(!aArray.isEmpty()) {
          aFinalArray.add(aArray);
        }
      }
    }
    return aFinalArray;

  }
  
  private List<Color> filterColor(List<Color> aColors, Color aFromColor, float aThreshold) {
    List<Color> aFiltered = new ArrayList<Color>();
    float aThresholdSquared = aThreshold*aThreshold;
    for(Color aColor: aColors) {
      float aDistance = YUVSpaceSquareDistanceToColor(aColor, aFromColor);
      // Keeps only colors strictly outside the radius; 0.3 compares against 0.09.
      if(aDistance > aThresholdSquared){
        aFiltered.add(aColor);
      }
    }
    return aFiltered;
  }
  
  private float YUVSpaceSquareDistanceToColor(Color aColor, Color aFromColor) {
    float [] aColorYUV = RGB2YUV(aColor);
    float [] aFromColorYUV = RGB2YUV(aFromColor);
    float aDeltaY = aColorYUV[0] - aFromColorYUV[0];
    float aDeltaU = aColorYUV[1] - aFromColorYUV[1];
    float aDeltaV = aColorYUV[2] - aFromColorYUV[2];
    return aDeltaY*aDeltaY + aDeltaU*aDeltaU + aDeltaV*aDeltaV;
  }
  
  Color YUV2RGB(float[] aYUV) {
    float y = aYUV[0];
    float u = aYUV[1];
    float v = aYUV[2];
    
    // Inverse of RGB2YUV. The float Color constructor expects each channel within 0 to 1.
    float r = y + 1.14f * v;
    float g = y - 0.395f * u - 0.581f * v;
    float b = y + 2.302f * u;
    
    return new Color(r,g,b);
  }

  float[] RGB2YUV(Color aRGB) {
    // Y ranges over 0 to 1 and U, V over about ±0.436 and ±0.615. White maps to about (1, 0, 0).
    float y = (0.299f * aRGB.getRed() / 255f + 0.587f * aRGB.getGreen() / 255f + 0.114f * aRGB.getBlue() / 255f);
    float u = (-0.14713f * aRGB.getRed() / 255f + -0.28886f * aRGB.getGreen() / 255f + 0.436f * aRGB.getBlue() / 255f);
    float v = (0.615f * aRGB.getRed() / 255f + -0.51499f * aRGB.getGreen() / 255f + -0.10001f * aRGB.getBlue() / 255f);
    return new float[]{y,u,v};
  }
  
  public List<Color> getRGBAsFromImage(BufferedImage aImage, int x, int y, int aCount){
    Raster aRaster = aImage.getData();
    int aWidth = aRaster.getWidth();
    int aHeight = aRaster.getHeight();
    
    //Skip the top 10% of the rows
    int aStart = (int)((double)aRaster.getHeight() * 0.1d);
    
    List <Color> aColors = new ArrayList<Color>();
    // Pixels are read column by column. This order decides which pixels seed buckets first in
    // gather. The alpha flag keeps each pixel's alpha.
    for(int i = 0; i < aWidth; i++){
      for(int j = aStart; j < aHeight; j++){
        try{
        aColors.add(new Color(aImage.getRGB(i, j),true));
        }catch(Exception e){
          
        }
      }
    }

    return aColors;
  }

  
}
