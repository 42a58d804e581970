/*
 * Sends the URL port of the running environment to the setting session so the stored settings can
 * be synchronized with it. synchronizeOnStartUp builds the request, calls SettingSession, and logs
 * the first error message the response carries instead of throwing.
 */
package com.mivalix.domain.setting;

import com.mivalix.init.InitializeEnvironment;
import com.mivalix.remote.dto.setting.SynchronizeURLSettingsRequestDTO;
import com.mivalix.remote.dto.setting.SynchronizeURLSettingsResponseDTO;
import com.mivalix.remote.session.SettingSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronizeURLSettings{
	@Autowired
	private SettingSession mSettingSession;
	private Logger mLogger = Logger.getLogger(SynchronizeURLSettings.class);
	
	public void synchronizeOnStartUp(){
		SynchronizeURLSettingsRequestDTO aRequestDTO = new SynchronizeURLSettingsRequestDTO();
		// The port is read from InitializeEnvironment.ENV, so that environment must be set up
		// before this method runs.
		aRequestDTO.setURLPort(InitializeEnvironment.ENV.getURLPort());
		SynchronizeURLSettingsResponseDTO aResponseDTO = mSettingSession.synchronizeURLSettings(aRequestDTO);
		if(aResponseDTO.getFirstErrorMesssage() != null){
			mLogger.error("Uable to synchronize current URL port and path with database: "+aResponseDTO.getFirstErrorMesssage());
		}
	}
}
