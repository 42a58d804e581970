/*
 * Reply holding an array of QueryAttributeDTO. The array reference itself is stored and returned,
 * so writing to an element through the getter changes this reply.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetQueryAttributesResponseDTO extends ResponseDTO
{

	private QueryAttributeDTO[] mQueryAttributes;

	public QueryAttributeDTO[] getQueryAttributes()
	{
		return mQueryAttributes;
	}

	/**
	 * @param aQueryAttributes
	 */
	public void setQueryAttributes(final QueryAttributeDTO[] aQueryAttributes)
	{
		mQueryAttributes = aQueryAttributes;
	}
}
