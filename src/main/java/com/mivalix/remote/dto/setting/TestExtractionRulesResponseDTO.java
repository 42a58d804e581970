/*
 * Response payload for an extraction-rule test: a rule name, year, title, season, an episode
 * number range, an episode title and an error message. Each is set and read on its own through
 * getters and setters.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class TestExtractionRulesResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -5724906392381245121L;

    private String mRuleName;
    /**
     * The numeric fields use Integer, so null marks a value that was never set, and unboxing a
     * null into int throws NullPointerException.
     */
    private Integer mYear;
    private String mTitle;
    private Integer mSeasonNumber;
    /**
     * The from and to episode numbers are separate fields, and this class neither requires both
     * nor checks their order.
     */
    private Integer mFromEpisodeNumber;
    private Integer mToEpisodeNumber;
    private String mEpisodeTitle;
    /**
     * The error message is set alongside or instead of the other fields; setting it clears none of
     * them.
     */
    private String mErrorMessage;

    public TestExtractionRulesResponseDTO() {
    }

    public String getRuleName() {
        return mRuleName;
    }

    public void setRuleName(String aRuleName) {
        mRuleName = aRuleName;
    }

    public Integer getYear() {
        return mYear;
    }

    public void setYear(Integer aYear) {
        mYear = aYear;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    public Integer getSeasonNumber() {
        return mSeasonNumber;
    }

    public void setSeasonNumber(Integer aSeasonNumber) {
        mSeasonNumber = aSeasonNumber;
    }

    public String getEpisodeTitle() {
        return mEpisodeTitle;
    }

    public void setEpisodeTitle(String aEpisodeTitle) {
        mEpisodeTitle = aEpisodeTitle;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String aErrorMessage) {
        mErrorMessage = aErrorMessage;
    }

    public Integer getFromEpisodeNumber() {
        return mFromEpisodeNumber;
    }

    public void setFromEpisodeNumber(Integer aFromEpisodeNumber) {
        mFromEpisodeNumber = aFromEpisodeNumber;
    }

    public Integer getToEpisodeNumber() {
        return mToEpisodeNumber;
    }

    public void setToEpisodeNumber(Integer aToEpisodeNumber) {
        mToEpisodeNumber = aToEpisodeNumber;
    }
}
