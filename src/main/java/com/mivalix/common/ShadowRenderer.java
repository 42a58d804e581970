package com.mivalix.common;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Renders the drop shadow of an image: the image's outline (its alpha) in one color, blurred.
 * ImageUtility draws the cover images onto it.
 */
public class ShadowRenderer
{
	/** Blur radius in pixels; the shadow is this much larger than the image on each side. */
	private int mSize;
	/** Opacity of the shadow where the image is fully opaque, 0 to 1. */
	private float mOpacity;
	private Color mColor;

	public ShadowRenderer( int aSize, float aOpacity, Color aColor )
	{
		mSize = aSize;
		mOpacity = aOpacity;
		mColor = aColor;
	}

	/**
	 * Returns a new ARGB image aSize pixels larger than aImage on every side (so width + 2 * size by
	 * height + 2 * size). It holds the shadow of aImage placed at (size, size): the image's alpha,
	 * box-blurred over 2 * size + 1 pixels across and down, times the opacity, in the shadow color.
	 */
	public BufferedImage createShadow( BufferedImage aImage )
	{
		int aWidth = aImage.getWidth() + 2 * mSize;
		int aHeight = aImage.getHeight() + 2 * mSize;

		// The alpha of the image, placed with a margin of mSize.
		int[] aAlpha = new int[aWidth * aHeight];
		for ( int y = 0; y < aImage.getHeight(); y++ )
		{
			for ( int x = 0; x < aImage.getWidth(); x++ )
			{
				aAlpha[( y + mSize ) * aWidth + x + mSize] = aImage.getRGB( x, y ) >>> 24;
			}
		}

		// Across each row, then down each column.
		int[] aBlurred = blur( blur( aAlpha, aHeight, aWidth, 1, aWidth ), aWidth, aHeight, aWidth, 1 );

		int aRGB = mColor.getRGB() & 0xFFFFFF;
		int[] aPixels = new int[aWidth * aHeight];
		for ( int i = 0; i < aPixels.length; i++ )
		{
			int a = Math.min( 255, Math.round( aBlurred[i] * mOpacity ) );
			aPixels[i] = ( a << 24 ) | aRGB;
		}
		BufferedImage aShadow = new BufferedImage( aWidth, aHeight, BufferedImage.TYPE_INT_ARGB );
		aShadow.setRGB( 0, 0, aWidth, aHeight, aPixels, 0, aWidth );
		return aShadow;
	}

	/**
	 * One pass of a box blur of radius mSize over aLines lines of aLength values each: aStep is the
	 * distance between two values of a line, aLineStep the distance between two lines.
	 */
	private int[] blur( int[] aValues, int aLines, int aLength, int aStep, int aLineStep )
	{
		int[] aResult = new int[aValues.length];
		int aWindow = 2 * mSize + 1;
		for ( int aLine = 0; aLine < aLines; aLine++ )
		{
			int aBase = aLine * aLineStep;
			int aSum = 0;
			// The window around position 0 holds positions 0..mSize (the rest lies outside).
			for ( int i = 0; i <= mSize && i < aLength; i++ )
			{
				aSum += aValues[aBase + i * aStep];
			}
			for ( int i = 0; i < aLength; i++ )
			{
				aResult[aBase + i * aStep] = aSum / aWindow;
				int aIn = i + mSize + 1;
				int aOut = i - mSize;
				if ( aIn < aLength )
				{
					aSum += aValues[aBase + aIn * aStep];
				}
				if ( aOut >= 0 )
				{
					aSum -= aValues[aBase + aOut * aStep];
				}
			}
		}
		return aResult;
	}
}
