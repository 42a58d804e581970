package com.mivalix.common;

import java.awt.Color;

/**
 * A color in HSL form (hue 0-360, saturation and luminance 0-100), for lighter and darker variants
 * that keep the hue. ColorPicker uses it for its brighter/darker steps.
 */
public class HSLColor
{
	private float mHue;
	private float mSaturation;
	private float mLuminance;
	private int mAlpha;

	public HSLColor( Color aColor )
	{
		float r = aColor.getRed() / 255f;
		float g = aColor.getGreen() / 255f;
		float b = aColor.getBlue() / 255f;
		float aMax = Math.max( r, Math.max( g, b ) );
		float aMin = Math.min( r, Math.min( g, b ) );
		float aDelta = aMax - aMin;

		float h = 0;
		if ( aDelta > 0 )
		{
			if ( aMax == r )
			{
				h = ( 60 * ( g - b ) / aDelta + 360 ) % 360;
			}
			else if ( aMax == g )
			{
				h = 60 * ( b - r ) / aDelta + 120;
			}
			else
			{
				h = 60 * ( r - g ) / aDelta + 240;
			}
		}
		float l = ( aMax + aMin ) / 2;
		float s = 0;
		if ( aDelta > 0 )
		{
			s = aDelta / ( 1 - Math.abs( 2 * l - 1 ) );
		}

		mHue = h;
		mSaturation = Math.min( 100, s * 100 );
		mLuminance = l * 100;
		mAlpha = aColor.getAlpha();
	}

	/**
	 * A tone: the color moved aPercent of the way towards white (luminance 100), so even black gets
	 * lighter. 0 gives the same color, 100 gives white.
	 */
	public Color adjustTone( float aPercent )
	{
		float l = mLuminance + ( 100 - mLuminance ) * aPercent / 100;
		return toRGB( mHue, mSaturation, Math.min( 100, l ) );
	}

	/**
	 * A shade: the color moved aPercent of the way towards black (luminance 0). 0 gives the same
	 * color, 100 gives black.
	 */
	public Color adjustShade( float aPercent )
	{
		float l = mLuminance * ( 100 - aPercent ) / 100;
		return toRGB( mHue, mSaturation, Math.max( 0, l ) );
	}

	/**
	 * Back to RGB, keeping the original alpha.
	 */
	private Color toRGB( float aHue, float aSaturation, float aLuminance )
	{
		float s = aSaturation / 100;
		float l = aLuminance / 100;
		float c = ( 1 - Math.abs( 2 * l - 1 ) ) * s;
		float x = c * ( 1 - Math.abs( ( aHue / 60 ) % 2 - 1 ) );
		float m = l - c / 2;

		float r, g, b;
		if ( aHue < 60 )
		{
			r = c; g = x; b = 0;
		}
		else if ( aHue < 120 )
		{
			r = x; g = c; b = 0;
		}
		else if ( aHue < 180 )
		{
			r = 0; g = c; b = x;
		}
		else if ( aHue < 240 )
		{
			r = 0; g = x; b = c;
		}
		else if ( aHue < 300 )
		{
			r = x; g = 0; b = c;
		}
		else
		{
			r = c; g = 0; b = x;
		}
		return new Color( toByte( r + m ), toByte( g + m ), toByte( b + m ), mAlpha );
	}

	private static int toByte( float aValue )
	{
		return Math.max( 0, Math.min( 255, Math.round( aValue * 255 ) ) );
	}
}
