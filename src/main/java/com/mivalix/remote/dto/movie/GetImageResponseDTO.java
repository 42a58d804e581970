/*
 * Reply holding a list of ImageDTO items together with a movie id and a person id. Nothing here
 * ties the ids to each other or to the list, and each field stays null until its setter runs. The
 * list is stored and returned by reference.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetImageResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = 751367796263429510L;

	private Long mMovieId;

	private Long mPersonId;

	private List<ImageDTO> mImageDTOs;

	public Long getMovieId()
	{
		return mMovieId;
	}

	/**
	 * @param aMovieId
	 */
	public void setMovieId(final Long aMovieId)
	{
		mMovieId = aMovieId;
	}

	public Long getPersonId()
	{
		return mPersonId;
	}

	/**
	 * @param aPersonId
	 */
	public void setPersonId(final Long aPersonId)
	{
		mPersonId = aPersonId;
	}

	public List<ImageDTO> getImageDTOs()
	{
		return mImageDTOs;
	}

	/**
	 * @param aImageDTOs
	 */
	public void setImageDTOs(final List<ImageDTO> aImageDTOs)
	{
		mImageDTOs = aImageDTOs;
	}
}
