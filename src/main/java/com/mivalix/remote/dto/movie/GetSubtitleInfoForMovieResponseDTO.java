/*
 * Response holding an array of file names and one checksum. The array is kept by reference, so
 * later changes to it by a caller show through getFiles.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetSubtitleInfoForMovieResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -7724726472515798124L;
	private String[] mFiles;
	private String mCheckSum;

	public String[] getFiles() {
		return mFiles;
	}

	public void setFiles(String[] aFiles) {
		mFiles = aFiles;
	}

	public String getCheckSum() {
		return mCheckSum;
	}

	public void setCheckSum(String aCheckSum) {
		mCheckSum = aCheckSum;
	}

}
