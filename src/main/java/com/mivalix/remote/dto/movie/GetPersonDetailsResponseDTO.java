/*
 * Reply wrapping one PersonDetailsDTO, stored and returned by reference and null until set; the
 * same type also appears as a field of GetMovieDetailsResponseDTO.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetPersonDetailsResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = -1691157661865873373L;

	private PersonDetailsDTO mPersonDetailsDTO;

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
}
