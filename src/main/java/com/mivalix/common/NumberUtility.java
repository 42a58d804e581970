/*
 * Converts text to Integer, Long or BigDecimal and returns null for unparseable or zero values,
 * except that the literal texts 0 and 00 give zero for whole numbers. It also formats whole-dollar
 * amounts and years for display.
 */
package com.mivalix.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class NumberUtility
{
	private static final String CURRENCY_FORMAT = "$#,###,###";
	private static BigDecimal ZERO = new BigDecimal("0");

	private NumberUtility()
	{
	}

	public static Integer toInt(String aNumber)
	{
		// Only the literal texts 0 and 00 map to zero. NumberUtils returns 0 for null or
		// unparseable text, so "abc", "000" or " 0" all give null.
		if (aNumber != null && (aNumber.equals("0") || aNumber.equals("00")))
		{
			return 0;
		}
		int a = NumberUtils.toInt(aNumber);
		if (a == 0)
		{
			return null;
		}
		return a;
	}

	public static Long toLong(String aNumber)
	{
		if (aNumber != null && (aNumber.equals("0") || aNumber.equals("00")))
		{
			return 0L;
		}
		long a = NumberUtils.toLong(aNumber);
		if (a == 0)
		{
			return null;
		}
		return a;
	}

	public static String formatMoney(Integer aAmount)
	{
		if (aAmount != null)
		{
			// For example, 1234567 formats as $1,234,567 with no decimal places.
			DecimalFormat aFormatter = new DecimalFormat(CURRENCY_FORMAT);
			return aFormatter.format(aAmount);
		}
		return null;
	}

	public static BigDecimal toDecimal(String aNumber, int aScale)
	{
		try {
			if (aNumber == null)
			{
				return null;
			}
			// Any numerically zero value returns null whatever its scale, such as 0.00. Other
			// values are rounded half-even, so 2.345 at scale 2 gives 2.34.
			BigDecimal a = new BigDecimal(aNumber);
			if (isZero(a))
			{
				return null;
			}
			return a.setScale(aScale, RoundingMode.HALF_EVEN);
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public static boolean isZero(BigDecimal aValue)
	{
		return (aValue != null && aValue.compareTo(ZERO) == 0);
	}

	public static String yearToString(Integer aYear)
	{
		// Null and years before 1900 become an empty string.
		if (aYear != null && aYear >= 1900)
		{
			return String.valueOf(aYear);

		}
		return "";
	}

}
