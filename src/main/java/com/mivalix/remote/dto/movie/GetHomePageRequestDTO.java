/*
 * Home page request that adds no fields of its own, so it sends exactly the parameters of
 * MovieSearchRequestDTO.
 */
package com.mivalix.remote.dto.movie;

/**
 * Get Home Page Request
 */
public class GetHomePageRequestDTO extends MovieSearchRequestDTO
{
	private static final long serialVersionUID = 5923795043830580684L;

	public GetHomePageRequestDTO()
	{
	}
}
