/*
 * Reply holding a list of file strings for a single id, plus a subtitle flag; the list is stored
 * and returned by reference.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetMediaSourceResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -1747569153482625310L;

	private Long mMovieOrEpId;

	private List<String> mFiles;

	/**
	 * Primitive boolean, so it reads false until setSubtitlesExtracted(true) is called, and unlike
	 * the Long id it can never be null.
	 */
	private boolean mSubtitlesExtracted;

	public List<String> getFiles()
	{
		return mFiles;
	}

	/**
	 * @param aFiles
	 */
	public void setFiles(final List<String> aFiles)
	{
		mFiles = aFiles;
	}

	/**
	 * @return the aSubtitlesExtracted
	 */
	public boolean isSubtitlesExtracted()
	{
		return mSubtitlesExtracted;
	}

	/**
	 * @param aSubtitlesExtracted
	 */
	public void setSubtitlesExtracted(final boolean aSubtitlesExtracted)
	{
		mSubtitlesExtracted = aSubtitlesExtracted;
	}

	/**
	 * @return the aMovieOrEpId
	 */
	public Long getMovieOrEpId()
	{
		return mMovieOrEpId;
	}

	/**
	 * @param aMovieOrEpId
	 */
	public void setMovieOrEpId(final Long aMovieOrEpId)
	{
		mMovieOrEpId = aMovieOrEpId;
	}
}
