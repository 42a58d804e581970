/*
 * Request carrying a single nullable Integer port value, stored and returned as given without a
 * range check.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class SynchronizeURLSettingsRequestDTO extends RequestDTO
{
	private static final long serialVersionUID = 4784610706595419962L;
	
	private Integer mURLPort;

	public Integer getURLPort()
	{
		return mURLPort;
	}

	public void setURLPort(Integer aURLPort)
	{
		mURLPort = aURLPort;
	}
}
