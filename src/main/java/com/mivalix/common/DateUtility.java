/*
 * Converts between Calendar values, Date values and several text forms, using the JVM's default
 * time zone and locale, since every Calendar and SimpleDateFormat here is created with the
 * defaults. Fixed-width digit strings are sliced and read with NumberUtility.toInt. Free-form
 * strings go through lists of SimpleDateFormat patterns and are accepted only strictly between
 * MIN_DATE and MAX_DATE. Most methods return null for null input; formatTimestamp and
 * diffDayPeriods do not check for null.
 */
package com.mivalix.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtility {

	/**
	 * Built at class load as midnight in the default zone; toCalendar(String) treats both bounds
	 * as exclusive.
	 */
	public static final Calendar MIN_DATE = toCalendarYYYYMMDD("18000101");
	public static final Calendar MAX_DATE = toCalendarYYYYMMDD("21000101");

	private DateUtility() {
	}
	
	public static Calendar toCalendar(Object aObject) {
		Calendar aCal = null;
		if (aObject instanceof Date) {
			aCal = toCalendarDate((Date)aObject);
		} else if (aObject instanceof Calendar) {
			// A Calendar is returned as the same instance, not a copy; any other type, or null,
			// gives null.
			aCal = (Calendar)aObject;
		}
		return aCal;
	}
	
	public static Calendar stripTime(Calendar datetime) {
		if (datetime != null) {
			// Works on a clone, so the caller's calendar keeps its time fields.
			Calendar copy = (Calendar) datetime.clone();
			copy.set(Calendar.HOUR_OF_DAY, 0);
			copy.set(Calendar.MINUTE, 0);
			copy.set(Calendar.SECOND, 0);
			copy.set(Calendar.MILLISECOND, 0);
			return copy;
		} else {
			return null;
		}
	}
		
	public static Calendar toCalendarDate(java.util.Date aDate) {
		if (aDate != null) {
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(aDate);
			return aCal;
		} else {
			return null;
		}
	}

	public static String formatNiceDate(Calendar aDate) {
		if(aDate == null) {
			return null;
		}
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe;
		// month names follow the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
		return sdf.format(aDate.getTime());
	}
	
	public static String formatDate(Calendar aDate) {
		if (aDate == null) {
			return null;
		}

		// Month, day and year without padding; the month gets +1 because Calendar months start at
		// zero.
		String aDateStr = String.format("%d/%d/%d",
				aDate.get(Calendar.MONTH) + 1,
				aDate.get(Calendar.DAY_OF_MONTH),
				aDate.get(Calendar.YEAR));
		return aDateStr;
	}
	
	public static String formatModifyDate(Calendar aDate) {
		if (aDate == null) {
			return null;
		}

		// Zero-padded year-month-day with dashes.
		String aDateStr = String.format("%04d-%02d-%02d",
				aDate.get(Calendar.YEAR),
				aDate.get(Calendar.MONTH) + 1,
				aDate.get(Calendar.DAY_OF_MONTH)
				);
		return aDateStr;
	}	

	public static String toYYYYMMDD(Calendar aDate) {
		if (aDate != null) {
			int aMonth = aDate.get(Calendar.MONTH) + 1;
			int aDay = aDate.get(Calendar.DAY_OF_MONTH);
			int aYear = aDate.get(Calendar.YEAR);
			return String.format("%04d%02d%02d", aYear, aMonth, aDay);
		} else {
			return null;
		}
	}
	
	public static String toYYYYMMDDHHmmSS(Calendar aDate) {
		if (aDate != null) {
			int aMonth = aDate.get(Calendar.MONTH) + 1;
			int aDay = aDate.get(Calendar.DAY_OF_MONTH);
			int aYear = aDate.get(Calendar.YEAR);
			int aHours = aDate.get(Calendar.HOUR_OF_DAY);
			int aMins = aDate.get(Calendar.MINUTE);
			int aSecs = aDate.get(Calendar.SECOND);
			return String.format("%04d%02d%02d%02d%02d%02d", aYear, aMonth, aDay, aHours, aMins, aSecs);
		} else {
			return null;
		}
	}

	public static Calendar toCalendarYYYYMMDD(String aDateStr) {
		// Needs exactly eight characters; if NumberUtility.toInt gives null for any part, the
		// method returns null.
		if (aDateStr != null && aDateStr.length() == 8) {
			Integer aYear = NumberUtility.toInt(aDateStr.substring(0, 4));
			Integer aMonth = NumberUtility.toInt(aDateStr.substring(4, 6));
			Integer aDay = NumberUtility.toInt(aDateStr.substring(6, 8));

			if (aYear != null && aMonth != null && aDay != null) {
				aMonth--; // Zero indexed month

				Calendar aDate = Calendar.getInstance();
				// Stripping time by default, all date only will return as 00:00 - 23:59 not rolling into the next date
				aDate.set(Calendar.HOUR_OF_DAY, 0);
				aDate.set(Calendar.MINUTE, 0);
				aDate.set(Calendar.SECOND, 0);
				aDate.set(Calendar.MILLISECOND, 0);
				// Calendar is lenient by default, so out-of-range values roll over (month 13
				// becomes January of the next year) instead of failing.
				aDate.set(Calendar.YEAR, aYear);
				aDate.set(Calendar.MONTH, aMonth);
				aDate.set(Calendar.DAY_OF_MONTH, aDay);
				return aDate;
			}
		}

		return null;
	}
	
	public static Calendar toCalendarYYYYMMDDHHmmSS(String aDateStr) {
		// Needs exactly fourteen characters: four for the year and two each for the other fields.
		if (aDateStr != null && aDateStr.length() == 14) {
			Integer aYear = NumberUtility.toInt(aDateStr.substring(0, 4));
			Integer aMonth = NumberUtility.toInt(aDateStr.substring(4, 6));
			Integer aDay = NumberUtility.toInt(aDateStr.substring(6, 8));
			Integer aHour = NumberUtility.toInt(aDateStr.substring(8, 10));
			Integer aMinute = NumberUtility.toInt(aDateStr.substring(10, 12));
			Integer aSecond = NumberUtility.toInt(aDateStr.substring(12, 14));
			if (aYear != null && aMonth != null && aDay != null && aHour != null && aMinute != null && aSecond != null) {
				aMonth--; // Zero indexed month

				Calendar aDate = Calendar.getInstance();
				aDate.set(Calendar.YEAR, aYear);
				aDate.set(Calendar.MONTH, aMonth);
				aDate.set(Calendar.DAY_OF_MONTH, aDay);
				aDate.set(Calendar.HOUR_OF_DAY, aHour);
				aDate.set(Calendar.MINUTE, aMinute);
				aDate.set(Calendar.SECOND, aSecond);
		        //milliseconds not used.
				aDate.set(Calendar.MILLISECOND, 0);
				return aDate;
			}
		}

		return null;
	}

	private static String DATE_FORMATS1[] = { "yyyy-MM-dd", "MM-dd-yy", "MM-dd" };

	private static String DATE_FORMATS2[] = { "MM/dd/yyyy", "MM/dd/yy", "MM/dd" };

	public static Calendar toCalendar(String aDateStr) {
		// Trims whitespace and turns a blank input into null, which returns null.
		aDateStr = StringUtils.stripToNull(aDateStr);
		if (aDateStr != null) {
			String aSupportedFomates[];
			// A slash selects the slash patterns; otherwise the dash patterns are tried.
			if (aDateStr.contains("/")) {
				aSupportedFomates = DATE_FORMATS2;
			} else {
				aSupportedFomates = DATE_FORMATS1;
			}

			for (String aFormat : aSupportedFomates) {
				Date aDate = null;
				DateFormat aFormatter = new SimpleDateFormat(aFormat);
				try {
					// DateFormat.parse is lenient and may read only a leading part of the text; a
					// ParseException just moves on to the next pattern.
					aDate = aFormatter.parse(aDateStr);
				} catch (ParseException e) {
				}

				if (aDate != null) {
					Calendar aCal;

					aCal = DateUtility.toCalendarDate(aDate);
					// Inputs of five or fewer characters are treated as month and day only, so the
					// parsed year is replaced with the current year.
					if (aDateStr.length() <= 5) {
						Calendar aToday = Calendar.getInstance();
						aCal.set(Calendar.YEAR, aToday.get(Calendar.YEAR));
					}
					// This range check also rejects wrong-pattern matches. A two-digit first field
					// read as yyyy gives a year before 1800, so the loop moves on to the next
					// pattern.
					if (aCal.after(MIN_DATE) && aCal.before(MAX_DATE)) {
						return aCal;
					}
				}
			}
		}
		
		return null;
	}

	public static String formatDateAndTime(Calendar aDate) {
		if(aDate == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy h:mm:ss aa");
		return sdf.format(aDate.getTime());
	}

	public static String formatTimestamp(Calendar aDate) {
		// aDate must be non-null; there is no null guard here.
		int aMonth = aDate.get(Calendar.MONTH) + 1;
		int aDay = aDate.get(Calendar.DAY_OF_MONTH);
		int aYear = aDate.get(Calendar.YEAR);
		int aHours = aDate.get(Calendar.HOUR_OF_DAY);
		int aMins = aDate.get(Calendar.MINUTE);
		int aSecs = aDate.get(Calendar.SECOND);
		int aMilli = aDate.get(Calendar.MILLISECOND);
		String aTimestamp = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", aYear, aMonth, aDay, aHours, aMins, aSecs, aMilli);
		return aTimestamp;
	}

	/**
	 * 86,400,000, which fits in an int before widening to long.
	 */
	private final static long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000; // Milliseconds in a day
	
	public static long diffDayPeriods(Calendar aDateStart, Calendar aDateEnd) {
		long endL = aDateEnd.getTimeInMillis();
		long startL = aDateStart.getTimeInMillis();
		// Integer division truncates toward zero, so a 47-hour span gives 1, and a span across a
		// daylight-saving change may count one day fewer. The result is negative when the end
		// precedes the start.
		return (endL - startL) / MILLISECS_PER_DAY;
	}

}
