/*
 * Contract for image records with a location, a pixel width and height, and a settable sequence
 * number.
 */
package com.mivalix.domain;

public interface Image {
    public void setSequence(Integer aSequence);
    public String getLocation();
    public void setLocation(String aImageLocation);
    public Integer getWidth();
    public Integer getHeight();
    public void setWidth(Integer aWidth);
    public void setHeight(Integer aHeight);
}
