/*
 * A serializable bean with no logic, whose wrapper fields stay null and whose boolean stays false
 * until their setters run.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One movie a person took part in, with the character played.
 */
public class MoviePersonDTO implements Serializable {

	/**
	 * Keep this value unchanged, or instances serialized earlier will not deserialize.
	 */
	private static final long serialVersionUID = -6805810910662703737L;

	private Long mMovieId;
	private String mTitle;
	private String mCharacter;
	/**
	 * The getter hands back this same mutable Calendar, so a caller who changes it also changes
	 * the date held here.
	 */
	private Calendar mMovieReleaseDate;
	private String mMovieImage;
	/**
	 * Primitive, false by default.
	 */
	private boolean mPlayable;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public String getCharacter() {
		return mCharacter;
	}

	public void setCharacter(String aCharacter) {
		mCharacter = aCharacter;
	}

	public Calendar getMovieReleaseDate() {
		return mMovieReleaseDate;
	}

	public void setMovieReleaseDate(Calendar aMovieReleaseDate) {
		mMovieReleaseDate = aMovieReleaseDate;
	}

	public String getMovieImage() {
		return mMovieImage;
	}

	public void setMovieImage(String aMovieImage) {
		mMovieImage = aMovieImage;
	}

	public boolean isPlayable() {
		return mPlayable;
	}

	public void setPlayable(boolean aPlayable) {
		mPlayable = aPlayable;
	}

	@Override
	public String toString() {
		// Reflection lists every field, and the Calendar is shown through its own toString.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
