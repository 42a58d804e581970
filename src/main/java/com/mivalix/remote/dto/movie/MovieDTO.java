/*
 * Serializable summary of a movie: its id, title, picture URL, location and year. All five are
 * object fields, so each one stays null until it is set.
 */
package com.mivalix.remote.dto.movie;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MovieDTO implements Serializable {

	private static final long serialVersionUID = -1041438694527155939L;
	private Long mMovieId;
	private String mTitle;
	private String mPictureURL;
	private String mLocation;
	private Integer mYear;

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

	public String getPictureURL() {
		return mPictureURL;
	}

	public void setPictureURL(String aPictureURL) {
		mPictureURL = aPictureURL;
	}

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	@Override
	public String toString() {
		// The reflection-based builder lists every field, private ones included, one per line.
		// Adding a field to the class therefore changes this output with no edit here.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String aLocatoin) {
		this.mLocation = aLocatoin;
	}

}
