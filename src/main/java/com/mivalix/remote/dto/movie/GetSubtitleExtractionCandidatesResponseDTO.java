/*
 * Carries back two lists of identifiers, one for movies and one for episodes, in a serializable
 * response built on ResponseDTO. Both lists are stored and returned by reference, with no copying.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetSubtitleExtractionCandidatesResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 7831310254248831752L;
	private List<Long> mMovieIds;
	private List<Long> mEpisodeIds;

	public List<Long> getMovieIds() {
		return mMovieIds;
	}

	public void setMovieIds(List<Long> aMovieIds) {
		mMovieIds = aMovieIds;
	}

	public List<Long> getEpisodeIds() {
		return mEpisodeIds;
	}

	public void setEpisodeIds(List<Long> aEpisodeIds) {
		mEpisodeIds = aEpisodeIds;
	}

	@Override
	public String toString() {
		// Each list is printed through its own toString, so a list that was never set shows as the
		// word null.
		return "GetSubtitleExtractionCandidatesResponseDTO [mMovieIds=" + mMovieIds + ", mEpisodeIds=" + mEpisodeIds
				+ "]";
	}

}
