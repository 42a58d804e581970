/*
 * Request naming a trailer's movie by id, file name, title and year, plus two support flags named
 * for HLS and VLC, all set and read through plain accessors.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetTrailerPlayInfoRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -3618862152393399476L;

	/**
	 * The id and the year are boxed, so each can be left null when unset. The two boolean flags
	 * are primitives and default to false when their setters are never called.
	 */
	private Long mMovieId;
	private String mFilename;
	private String mTitle;
	private Integer mYear;
	private boolean mSupportHLS;
	private boolean mSupportVLC;

	public boolean isSupportVLC() {
		return mSupportVLC;
	}

	public void setSupportVLC(boolean aSupportVLC) {
		mSupportVLC = aSupportVLC;
	}

	public boolean isSupportHLS() {
		return mSupportHLS;
	}

	public void setSupportHLS(boolean aSupportHLS) {
		mSupportHLS = aSupportHLS;
	}

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public String getFilename() {
		return mFilename;
	}

	public void setFilename(String aFilename) {
		mFilename = aFilename;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		mTitle = aTitle;
	}

	public Integer getYear() {
		return mYear;
	}

	public void setYear(Integer aYear) {
		mYear = aYear;
	}

}
