/*
 * Reply pairing a nullable user id with a list of UpdateMovieListDescDTO entries. The list stays
 * null until it is set and is stored and returned by reference, so edits made through the getter
 * change this reply.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetMovieListsForUserResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -7838221123805251907L;

	private List<UpdateMovieListDescDTO> mUpdateMovieListDescDTOs;

	private Long mUserId;

	public List<UpdateMovieListDescDTO> getUpdateMovieListDescDTOs()
	{
		return mUpdateMovieListDescDTOs;
	}

	/**
	 * @param aUpdateMovieListDescDTOs
	 */
	public void setUpdateMovieListDescDTOs(final List<UpdateMovieListDescDTO> aUpdateMovieListDescDTOs)
	{
		mUpdateMovieListDescDTOs = aUpdateMovieListDescDTOs;
	}

	public Long getUserId()
	{
		return mUserId;
	}

	/**
	 * @param aUserId
	 */
	public void setUserId(final Long aUserId)
	{
		mUserId = aUserId;
	}

}
