/*
 * Request naming one person by a nullable Long id; it stays null until the setter runs, and the
 * setter accepts null.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetFilmsRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = -4283102817754202577L;

	private Long mPersonId;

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

}
