/*
 * Keeps the latest text for each of four nested levels, with a repeat count for each, and hands
 * them out as a Feedback snapshot at most once per change. addItem records text, clears every
 * deeper level and resets the taken flag, so the next getFeedback call returns a new snapshot;
 * getFeedback returns null when L1 is unset or the current state has already been taken.
 * okayToRemove reports whether more than ten minutes have passed since the last addItem.
 */
package com.mivalix.common.feedback;

import java.util.Calendar;

public class FeedbackOperation {

	private final long TIMEOUT = 600000; // ten minutes

	private Calendar mLastChange;

	private String mL1;
	private int mL1Count;
	private String mL2;
	private int mL2Count;
	private String mL3;
	private int mL3Count;
	private String mL4;
	private int mL4Count;
	private boolean mTaken;
	
	
	public FeedbackOperation() {
		mLastChange = Calendar.getInstance();
		mTaken = false;
	}

	public boolean okayToRemove() {
		Calendar aNow = Calendar.getInstance();
		return aNow.getTimeInMillis() - mLastChange.getTimeInMillis() > TIMEOUT;
	}

	public Feedback getFeedback() {
		if (mL1 != null && mTaken == false) {
			mTaken = true;
			return new Feedback(mLastChange, 
					addMultipleIndicator(mL1, mL1Count), 
					addMultipleIndicator(mL2, mL2Count),
					addMultipleIndicator(mL3, mL3Count),
					addMultipleIndicator(mL4, mL4Count)
			);
		} else {
			return null;
		}
	}
	
	private String addMultipleIndicator(String aText, int aTimes) {
		if (aTimes > 1) {
			return aText + " (" + aTimes + ")";
		}
		return aText;
	}

	public void addItem(FeedbackLevel aLevel, String aText) {
		mLastChange = Calendar.getInstance();
		if (FeedbackLevel.L1.equals(aLevel)) {
			// Repeating the same text raises the count, so "Scanning" added three times in a row
			// comes back as "Scanning (3)"; any different text starts again at 1.
			if (aText.equals(mL1)) {
				mL1Count++;
			} else {
				mL1Count = 1;
			}
			mL1 = aText;
			mL2 = null; mL2Count = 0;
			mL3 = null; mL3Count = 0;
			mL4 = null; mL4Count = 0;
		} else if (FeedbackLevel.L2.equals(aLevel)) {
			// Ignored unless the level above is set, so a level is never filled without its
			// parent.
			if (mL1 != null) {
				if (aText.equals(mL2)) {
					mL2Count++;
				} else {
					mL2Count = 1;
				}
				mL2 = aText;
				mL3 = null; mL3Count = 0;
				mL4 = null; mL4Count = 0;
			}
		} else if (FeedbackLevel.L3.equals(aLevel)) {
			if (mL2 != null) {
				if (aText.equals(mL3)) {
					mL3Count++;
				} else {
					mL3Count = 1;
				}
				mL3 = aText;
				mL4 = null; mL4Count = 0;
			}
		} else if (FeedbackLevel.L4.equals(aLevel)) {
			if (mL3 != null) {
				if (aText.equals(mL4)) {
					mL4Count++;
				} else {
					mL4Count = 1;
				}
				mL4 = aText;
			}
		}
		mTaken = false;
	}
}
