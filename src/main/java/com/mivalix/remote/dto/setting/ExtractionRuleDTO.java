/*
 * Describes one extraction rule as a directly Serializable object. It holds a name, a regular
 * expression, Integer group fields for movie title, movie year, episode title, season number and
 * the from and to episode numbers, a system flag, an enable flag and an array of ReplaceRuleDTO
 * entries. GetExtractionRulesResponseDTO returns an array of these rules. toString lists every
 * field by reflection in multi-line form.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtractionRuleDTO implements Serializable {

	private static final long serialVersionUID = -278621199344203774L;

	private Long mId;
	private String mName;
	private String mRegularExpression;
	/**
	 * The group fields are boxed Integers, so each one may be null when it is not set; unboxing a
	 * null value into an int throws NullPointerException.
	 */
	private Integer mMovieTitleGroup;
	private Integer mMovieYearGroup;
	private Integer mEpisodeTitleGroup;
	private Integer mSeasonNumberGroup;
	private Integer mFromEpisodeNumberGroup;
	private Integer mToEpisodeNumberGroup;
	/**
	 * Both flags are primitive booleans and read false until they are set.
	 */
	private boolean mSystem;
	private boolean mEnable;

	/**
	 * The array is stored and returned by reference with no copy, so editing the returned array
	 * changes this rule's entries.
	 */
	private ReplaceRuleDTO[] mReplaceRuleDTOs;

	public Long getId() {
		return mId;
	}

	public void setId(Long aId) {
		mId = aId;
	}

	public boolean isSystem() {
		return mSystem;
	}

	public void setSystem(boolean aSystem) {
		mSystem = aSystem;
	}

	public boolean isEnable() {
		return mEnable;
	}

	public void setEnable(boolean aEnable) {
		mEnable = aEnable;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	public String getRegularExpression() {
		return mRegularExpression;
	}

	public void setRegularExpression(String aRegularExpression) {
		mRegularExpression = aRegularExpression;
	}

	public Integer getMovieTitleGroup() {
		return mMovieTitleGroup;
	}

	public void setMovieTitleGroup(Integer aMovieTitleGroup) {
		mMovieTitleGroup = aMovieTitleGroup;
	}

	public Integer getMovieYearGroup() {
		return mMovieYearGroup;
	}

	public void setMovieYearGroup(Integer aMovieYearGroup) {
		mMovieYearGroup = aMovieYearGroup;
	}

	public Integer getEpisodeTitleGroup() {
		return mEpisodeTitleGroup;
	}

	public void setEpisodeTitleGroup(Integer aEpisodeTitleGroup) {
		mEpisodeTitleGroup = aEpisodeTitleGroup;
	}

	public Integer getSeasonNumberGroup() {
		return mSeasonNumberGroup;
	}

	public void setSeasonNumberGroup(Integer aSeasonNumberGroup) {
		mSeasonNumberGroup = aSeasonNumberGroup;
	}

	public Integer getFromEpisodeNumberGroup() {
		return mFromEpisodeNumberGroup;
	}

	public void setFromEpisodeNumberGroup(Integer aFromEpisodeNumberGroup) {
		mFromEpisodeNumberGroup = aFromEpisodeNumberGroup;
	}

	public Integer getToEpisodeNumberGroup() {
		return mToEpisodeNumberGroup;
	}

	public void setToEpisodeNumberGroup(Integer aToEpisodeNumberGroup) {
		mToEpisodeNumberGroup = aToEpisodeNumberGroup;
	}

	public ReplaceRuleDTO[] getReplaceRuleDTOs() {
		return mReplaceRuleDTOs;
	}

	public void setReplaceRuleDTOs(ReplaceRuleDTO[] aReplaceRuleDTOs) {
		mReplaceRuleDTOs = aReplaceRuleDTOs;
	}

	@Override
	public String toString() {
		// reflectionToString walks every declared field, the ReplaceRuleDTO array included, in
		// MULTI_LINE_STYLE, so a field added later shows up in the output without any change here.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
