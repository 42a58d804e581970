/*
 * Classifies a width-to-height ratio as 16:9 or 4:3 by whichever reference value is nearer.
 */
package com.mivalix.view.movie.stream;

import java.math.BigDecimal;

public enum AspectRatio
{
	A_16x9, A_4x3;
	public static AspectRatio toAspectRatio(BigDecimal aRatio)
	{
		double d16x9 = Math.abs(aRatio.doubleValue() - 1.7777);
		double d4x3 = Math.abs(aRatio.doubleValue() - 1.3333);

		// Ties go to 16:9; 1.5 is 0.28 from 16:9 but 0.17 from 4:3, so it gives A_4x3.
		if (d16x9 > d4x3)
		{
			return A_4x3;
		}

		return A_16x9;
	}
}
