/*
 * Response describing one episode: its id, a movie id, a season number, a description and a file,
 * plus two display flags. LoadSeasonResponseDTO extends this class and LoadSeasonsResponseDTO
 * extends that one, so any field added here also reaches both season responses.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class LoadEpisodeResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 205736965830419263L;
	/**
	 * The ids and the season number are boxed, so a response that never calls their setters
	 * returns null for them rather than zero.
	 */
	private Long mMovieId;
	private Long mEpisodeId;
	private Integer mSeasonNumber;
	private String mEpisodeDescription;
	private String mEpisodeFile;
	/**
	 * Both flags are primitive booleans, so a response built without calling their setters reports
	 * both of them as false.
	 */
	private boolean mHideMediaLocations;
	private boolean mShowPercentCompleteProgressBar;

	public Long getMovieId() {
		return mMovieId;
	}

	public void setMovieId(Long aMovieId) {
		mMovieId = aMovieId;
	}

	public boolean isHideMediaLocations() {
		return mHideMediaLocations;
	}

	public void setHideMediaLocations(boolean aHideMediaLocations) {
		mHideMediaLocations = aHideMediaLocations;
	}

	public Long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(Long aEpisodeId) {
		mEpisodeId = aEpisodeId;
	}

	public Integer getSeasonNumber() {
		return mSeasonNumber;
	}

	public void setSeasonNumber(Integer aSeasonNumber) {
		mSeasonNumber = aSeasonNumber;
	}

	public String getEpisodeDescription() {
		return mEpisodeDescription;
	}

	public void setEpisodeDescription(String aDescription) {
		mEpisodeDescription = aDescription;
	}

	public String getEpisodeFile() {
		return mEpisodeFile;
	}

	public void setEpisodeFile(String aFile) {
		mEpisodeFile = aFile;
	}

	public boolean isShowPercentCompleteProgressBar() {
		return mShowPercentCompleteProgressBar;
	}

	public void setShowPercentCompleteProgressBar(boolean aShowPercentCompleteProgressBar) {
		mShowPercentCompleteProgressBar = aShowPercentCompleteProgressBar;
	}

}
