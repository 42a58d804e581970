package com.mivalix.common;

import java.awt.Color;

import org.apache.commons.lang3.StringUtils;

/**
 * Graphics helpers for the view.
 */
public class GraphicsUtilities
{
	private GraphicsUtilities()
	{
	}

	/**
	 * Parses a color as the pages send it: the CSS form a browser gives for a computed color,
	 * "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0 to 1 (e.g. "0.5"), the form JsonCommand.toRGB
	 * writes, "rgba(r,g,b,a)" with a whole a from 0 to 255, or hex "rrggbb" / "rrggbbaa" with or
	 * without "#" (ColorUtility.hexStringToColor). The value must not contain spaces. Empty or
	 * null gives null; anything else that does not parse throws.
	 */
	public static Color stringToColor( String aValue )
	{
		if ( StringUtils.isEmpty( aValue ) )
		{
			return null;
		}
		String aLower = aValue.toLowerCase();
		if ( aLower.startsWith( "rgb(" ) || aLower.startsWith( "rgba(" ) )
		{
			String[] aParts = StringUtils.split( StringUtils.substringBetween( aLower, "(", ")" ), ',' );
			int r = Integer.parseInt( aParts[0] );
			int g = Integer.parseInt( aParts[1] );
			int b = Integer.parseInt( aParts[2] );
			int a = 255;
			if ( aParts.length > 3 )
			{
				// A fraction is the CSS alpha; a whole number is already 0 to 255.
				a = aParts[3].contains( "." ) ? Math.round( Float.parseFloat( aParts[3] ) * 255 ) : Integer.parseInt( aParts[3] );
			}
			return new Color( r, g, b, a );
		}
		return ColorUtility.hexStringToColor( StringUtils.removeStart( aValue, "#" ) );
	}
}
