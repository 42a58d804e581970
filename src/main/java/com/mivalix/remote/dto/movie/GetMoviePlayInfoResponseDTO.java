/*
 * Reply wrapping a single PlayMovieInfoDTO; the getter returns null until the setter runs, and the
 * same object reference passes in and out.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetMoviePlayInfoResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -8372893740929290473L;

	private PlayMovieInfoDTO mPlayMovieInfoDTO;

	public PlayMovieInfoDTO getPlayMovieInfoDTO()
	{
		return mPlayMovieInfoDTO;
	}

	/**
	 * @param aPlayMovieInfoDTO
	 */
	public void setPlayMovieInfoDTO(final PlayMovieInfoDTO aPlayMovieInfoDTO)
	{
		mPlayMovieInfoDTO = aPlayMovieInfoDTO;
	}

}
