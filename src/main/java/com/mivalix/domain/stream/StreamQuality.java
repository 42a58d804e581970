package com.mivalix.domain.stream;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * List of stream quality levels
 *
 */
public enum StreamQuality {
	/**
	 * The display texts are what toValueList emits and toStreamQuality parses, so renaming one
	 * changes both.
	 */
	veryhigh {@Override public String toString(){return "Very High";}},
	high {@Override public String toString(){return "High";}},
	medium {@Override public String toString(){return "Medium";}},
	low {@Override public String toString(){return "Low";}};

	// Is this very high?
	public boolean isVeryHigh() {return veryhigh == this;}

	// Is this high?
	public boolean isHigh() {return high == this;}
	
	// Is this medium?
	public boolean isMedium() {return medium == this;}

	// Is this low?
	public boolean isLow() {return low == this;}
	
	/**
	 * Convert the list of stream qualities into a string
	 * @return
	 */
	public static String toValueList() {
		List<String> aValues = new ArrayList<String>();
		for (StreamQuality q : StreamQuality.values()) {
			aValues.add(q.toString());
		}
		// Gives "Very High|High|Medium|Low", in declaration order.
		return StringUtils.join(aValues.iterator(), "|");
	}
	
	/**
	 * Convert a display text into a stream quality
	 * @return
	 */
	public static StreamQuality toStreamQuality(String aText) {
		for (StreamQuality q : StreamQuality.values()) {
			// Exact, case-sensitive match on display text. Null or unknown text returns null.
			if (q.toString().equals(aText)) {
				return q;
			}
		}
		return null;
	}
	
	/**
	 * Convert an enum name into a stream quality
	 * @return
	 */
	public static StreamQuality toStreamQualityByName(String aName) {
		// Matches enum names such as "veryhigh", not display text. Null or unknown returns null.
		if (aName != null) {
			for (StreamQuality q : StreamQuality.values()) {
				if (q.name().equals(aName)) {
					return q;
				}
			}
		}
		return null;
	}
}
