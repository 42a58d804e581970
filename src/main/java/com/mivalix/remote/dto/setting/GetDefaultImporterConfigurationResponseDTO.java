/*
 * Returns a single ScrapperStrategyDTO as a ResponseDTO subtype; the getter returns the same
 * instance the setter stored, or null if nothing was set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class GetDefaultImporterConfigurationResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -9184250029165913471L;
	private ScrapperStrategyDTO mScrapperStrategyDTO;

	public ScrapperStrategyDTO getScrapperStrategyDTO() {
		return mScrapperStrategyDTO;
	}

	public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
		mScrapperStrategyDTO = aScrapperStrategyDTO;
	}


}
