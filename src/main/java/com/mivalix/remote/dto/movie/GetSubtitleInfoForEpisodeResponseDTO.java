/*
 * Response holding one file name and one checksum string for an episode, set and read through
 * plain accessors with no checks.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetSubtitleInfoForEpisodeResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -7830178015417604724L;
	private String mFile;
	private String mCheckSum;

	public String getFile() {
		return mFile;
	}

	public void setFile(String aFile) {
		mFile = aFile;
	}

	public String getCheckSum() {
		return mCheckSum;
	}

	public void setCheckSum(String aCheckSum) {
		mCheckSum = aCheckSum;
	}

}
