/*
 * Holds one list tile as a serializable bean with no logic, so whatever the setters receive comes
 * back unchanged from the getters.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One movie (or episode) tile of a list. The episode id is null for a movie; character and credits
 * are set only when the list is a person's filmography.
 */
public class MovieItemDTO implements Serializable {

	/**
	 * Fixes the version of the serialized form, so changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1998242344257794876L;

	private Long mMovieId;
	private Long mEpisodeId;
	private String mTitle;
	private String mCoverImage;
	/**
	 * This is a primitive, so a tile whose setter is never called reads as not playable rather
	 * than null.
	 */
	private boolean mPlayable;
	/**
	 * This stays null until it is set, and the setter stores any integer it is given without
	 * limiting its range.
	 */
	private Integer mPercentComplete;
	private String mCharacter;
	private String mCredits;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public Long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(Long aEpisodeId) {
		mEpisodeId = aEpisodeId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public String getCoverImage() {
		return mCoverImage;
	}

	public void setCoverImage(String aCoverImage) {
		mCoverImage = aCoverImage;
	}

	public boolean isPlayable() {
		return mPlayable;
	}

	public void setPlayable(boolean aPlayable) {
		mPlayable = aPlayable;
	}

	public Integer getPercentComplete() {
		return mPercentComplete;
	}

	public void setPercentComplete(Integer aPercentComplete) {
		mPercentComplete = aPercentComplete;
	}

	public String getCharacter() {
		return mCharacter;
	}

	public void setCharacter(String aCharacter) {
		mCharacter = aCharacter;
	}

	public String getCredits() {
		return mCredits;
	}

	public void setCredits(String aCredits) {
		mCredits = aCredits;
	}

	@Override
	public String toString() {
		// Lists every field by reflection, one per line and nulls included, so fields added later
		// show up without changing this method.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
