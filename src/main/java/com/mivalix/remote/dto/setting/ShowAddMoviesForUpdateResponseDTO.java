/*
 * Response that carries one ScrapperStrategyDTO on top of what ResponseDTO provides. The setter
 * keeps the given reference, and the getter returns null until it is set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class ShowAddMoviesForUpdateResponseDTO extends ResponseDTO
{
	private static final long serialVersionUID = 3733279095502790747L;

	private ScrapperStrategyDTO mDefaultScrapperStrategyDTO;

	public ScrapperStrategyDTO getDefaultScrapperStrategyDTO()
	{
		return mDefaultScrapperStrategyDTO;
	}

	public void setDefaultScrapperStrategyDTO(ScrapperStrategyDTO aDefaultScrapperStrategyDTO)
	{
		mDefaultScrapperStrategyDTO = aDefaultScrapperStrategyDTO;
	}	
}
