/*
 * Reply that bundles several sub-objects into one response: a MovieDetailsDTO, a
 * LoadSeasonsResponseDTO, a MoviePersonInfoDescDTO, a CastDataDTO and a PersonDetailsDTO, plus one
 * flag. Each sub-object is optional here and is stored and returned by reference. Each stays null
 * unless its setter runs, so callers must null-check every one before use.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetMovieDetailsResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -5578725754924687789L;

	private MovieDetailsDTO mMovieDetailBasicDTO;

	private LoadSeasonsResponseDTO mLoadSeasonsResponseDTO;

	private MoviePersonInfoDescDTO mMoviePersonInfoDescDTO;

	/**
	 * Primitive boolean that defaults to false, so media locations count as not hidden unless
	 * setHideMediaLocations(true) is called.
	 */
	private boolean mHideMediaLocations;

	/**
	 * Cast data and person details sit beside the movie details rather than inside them, so one
	 * reply can carry any mix of them, each set or left null on its own.
	 */
	private CastDataDTO mCastDataDTO;

	/**
	 * Person details
	 */
	private PersonDetailsDTO mPersonDetailsDTO;

	public MovieDetailsDTO getMovieDetailBasicDTO()
	{
		return mMovieDetailBasicDTO;
	}

	/**
	 * @param aMovieDetailBasicDTO
	 */
	public void setMovieDetailBasicDTO(final MovieDetailsDTO aMovieDetailBasicDTO)
	{
		mMovieDetailBasicDTO = aMovieDetailBasicDTO;
	}

	public LoadSeasonsResponseDTO getLoadSeasonsResponseDTO()
	{
		return mLoadSeasonsResponseDTO;
	}

	/**
	 * @param aLoadSeasonsResponseDTO
	 */
	public void setLoadSeasonsResponseDTO(final LoadSeasonsResponseDTO aLoadSeasonsResponseDTO)
	{
		mLoadSeasonsResponseDTO = aLoadSeasonsResponseDTO;
	}

	/**
	 * @return the aMoviePersonInfoDescDTO
	 */
	public MoviePersonInfoDescDTO getMoviePersonInfoDescDTO()
	{
		return mMoviePersonInfoDescDTO;
	}

	/**
	 * @param aMoviePersonInfoDescDTO
	 */
	public void setMoviePersonInfoDescDTO(final MoviePersonInfoDescDTO aMoviePersonInfoDescDTO)
	{
		mMoviePersonInfoDescDTO = aMoviePersonInfoDescDTO;
	}

	/**
	 * @return the aHideMediaLocations
	 */
	public boolean isHideMediaLocations()
	{
		return mHideMediaLocations;
	}

	/**
	 * @param aHideMediaLocations
	 */
	public void setHideMediaLocations(final boolean aHideMediaLocations)
	{
		mHideMediaLocations = aHideMediaLocations;
	}

	/**
	 * @return the aPersonDetailsDTO
	 */
	public PersonDetailsDTO getPersonDetailsDTO()
	{
		return mPersonDetailsDTO;
	}

	/**
	 * @param aPersonDetailsDTO
	 */
	public void setPersonDetailsDTO(final PersonDetailsDTO aPersonDetailsDTO)
	{
		mPersonDetailsDTO = aPersonDetailsDTO;
	}

	/**
	 * @return the aCastDataDTO
	 */
	public CastDataDTO getCastDataDTO()
	{
		return mCastDataDTO;
	}

	/**
	 * @param aCastDataDTO
	 */
	public void setCastDataDTO(final CastDataDTO aCastDataDTO)
	{
		mCastDataDTO = aCastDataDTO;
	}
}
