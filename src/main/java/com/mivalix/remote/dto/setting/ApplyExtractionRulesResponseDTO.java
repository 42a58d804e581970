/*
 * Carries separate error-message strings as a ResponseDTO subtype: one for a rule's regular
 * expression, one for its name, an array for find/replace entries, and one for each of the title,
 * year, season, episode and episode-title group fields. Every field is an independent reference
 * with a plain getter and setter, so any message never set reads as null.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class ApplyExtractionRulesResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -7240865236277067543L;
	private String mRegExpErrMsg;
	private String mRuleNameErrMsg;
	/**
	 * The setter stores and the getter returns the same array reference without copying, so a
	 * change made through either side is seen by the other.
	 */
	private String[] mFindReplaceErrMsgs;
	private String mTitleGroupErrMsg;
	private String mYearGroupErrMsg;
	private String mSeasonGroupErrMsg;
	private String mEpisodeGroupErrMsg;
	private String mEpisodeTitleGroupErrMsg;

	public String getRegExpErrMsg() {
		return mRegExpErrMsg;
	}

	public void setRegExpErrMsg(String aRegExpErrMsg) {
		mRegExpErrMsg = aRegExpErrMsg;
	}

	public String getRuleNameErrMsg() {
		return mRuleNameErrMsg;
	}

	public void setRuleNameErrMsg(String aRuleNameErrMsg) {
		mRuleNameErrMsg = aRuleNameErrMsg;
	}

	public String[] getFindReplaceErrMsgs() {
		return mFindReplaceErrMsgs;
	}

	public void setFindReplaceErrMsgs(String[] aFindReplaceErrMsgs) {
		mFindReplaceErrMsgs = aFindReplaceErrMsgs;
	}

	public String getTitleGroupErrMsg() {
		return mTitleGroupErrMsg;
	}

	public void setTitleGroupErrMsg(String aTitleGroupErrMsg) {
		mTitleGroupErrMsg = aTitleGroupErrMsg;
	}

	public String getYearGroupErrMsg() {
		return mYearGroupErrMsg;
	}

	public void setYearGroupErrMsg(String aYearGroupErrMsg) {
		mYearGroupErrMsg = aYearGroupErrMsg;
	}

	public String getSeasonGroupErrMsg() {
		return mSeasonGroupErrMsg;
	}

	public void setSeasonGroupErrMsg(String aSeasonGroupErrMsg) {
		mSeasonGroupErrMsg = aSeasonGroupErrMsg;
	}

	public String getEpisodeGroupErrMsg() {
		return mEpisodeGroupErrMsg;
	}

	public void setEpisodeGroupErrMsg(String aEpisodeGroupErrMsg) {
		mEpisodeGroupErrMsg = aEpisodeGroupErrMsg;
	}

	public String getEpisodeTitleGroupErrMsg() {
		return mEpisodeTitleGroupErrMsg;
	}

	public void setEpisodeTitleGroupErrMsg(String aEpisodeTitleGroupErrMsg) {
		mEpisodeTitleGroupErrMsg = aEpisodeTitleGroupErrMsg;
	}
}
