/*
 * Reply carrying a person id and four MovieItemDTO lists, one each for cast, director, composer
 * and writer entries. Each list field starts null and is filled only by its own setter, so a
 * reader must check for null before iterating. The lists are stored and returned by reference, not
 * copied, so changes made through a getter change this reply.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetFilmsResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -7746081796106157129L;

	/**
	 * Person Id
	 */
	private Long mPersonId;

	/**
	 * List of movies
	 */
	private List<MovieItemDTO> mCastMovieItemDTOs;

	/**
	 * The director, composer and writer lists follow the same pattern as the cast list: the same
	 * element type and the same null-until-set behaviour, and they are set independently.
	 */
	private List<MovieItemDTO> mDirectorMovieItemDTOs;

	private List<MovieItemDTO> mComposerMovieItemDTOs;

	private List<MovieItemDTO> mWriterMovieItemDTOs;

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

	public List<MovieItemDTO> getCastMovieItemDTOs()
	{
		return mCastMovieItemDTOs;
	}

	/**
	 * @param aCastMovieItemDTOs
	 */
	public void setCastMovieItemDTOs(final List<MovieItemDTO> aCastMovieItemDTOs)
	{
		mCastMovieItemDTOs = aCastMovieItemDTOs;
	}

	/**
	 * @return the aDirectorMovieItemDTOs
	 */
	public List<MovieItemDTO> getDirectorMovieItemDTOs()
	{
		return mDirectorMovieItemDTOs;
	}

	/**
	 * @param aDirectorMovieItemDTOs
	 */
	public void setDirectorMovieItemDTOs(final List<MovieItemDTO> aDirectorMovieItemDTOs)
	{
		mDirectorMovieItemDTOs = aDirectorMovieItemDTOs;
	}

	/**
	 * @return the aComposerMovieItemDTOs
	 */
	public List<MovieItemDTO> getComposerMovieItemDTOs()
	{
		return mComposerMovieItemDTOs;
	}

	/**
	 * @param aComposerMovieItemDTOs
	 */
	public void setComposerMovieItemDTOs(final List<MovieItemDTO> aComposerMovieItemDTOs)
	{
		mComposerMovieItemDTOs = aComposerMovieItemDTOs;
	}

	/**
	 * @return the aWriterMovieItemDTOs
	 */
	public List<MovieItemDTO> getWriterMovieItemDTOs()
	{
		return mWriterMovieItemDTOs;
	}

	/**
	 * @param aWriterMovieItemDTOs
	 */
	public void setWriterMovieItemDTOs(List<MovieItemDTO> aWriterMovieItemDTOs)
	{
		mWriterMovieItemDTOs = aWriterMovieItemDTOs;
	}
}
