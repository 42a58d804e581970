/*
 * Holds a timestamp and four text lines that are set only in the constructor and read back through
 * getters; toString shows the four lines but leaves out the time.
 */
package com.mivalix.common.feedback;

import java.util.Calendar;

public class Feedback {
	private Calendar mTime;
	private String mL1;
	private String mL2;
	private String mL3;
	private String mL4;
	
	public Feedback( Calendar aTime, String aL1, String aL2, String aL3, String aL4 ) {
		mTime = aTime;
		mL1 = aL1;
		mL2 = aL2;
		mL3 = aL3;
		mL4 = aL4;
	}

	public Calendar getTime() {
		return mTime;
	}

	public String getL1() {
		return mL1;
	}

	public String getL2() {
		return mL2;
	}

	public String getL3() {
		return mL3;
	}

	public String getL4() {
		return mL4;
	}
	
	@Override
	public String toString() {
		return "Feedback [mL1=" + mL1 + ", mL2=" + mL2 + ", mL3=" + mL3
				+ ", mL4=" + mL4 + "]";
	}
}
