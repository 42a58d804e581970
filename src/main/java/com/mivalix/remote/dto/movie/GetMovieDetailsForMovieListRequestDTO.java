/*
 * Request carrying a single nullable Long id; nothing here checks it, so a null id reaches whoever
 * handles the request.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetMovieDetailsForMovieListRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = -2099057448153455782L;

	private Long mId;

	public Long getId()
	{
		return mId;
	}

	/**
	 * @param aId
	 */
	public void setId(final Long aId)
	{
		mId = aId;
	}

}
