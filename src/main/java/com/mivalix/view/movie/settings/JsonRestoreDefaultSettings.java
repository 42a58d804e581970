/*
 * Restores the default settings through SettingSession, but only for an admin user taken from the
 * injected InstanceData. Any other user gets a RuntimeException before the session is called. On
 * success the reply is an empty JSON object, which is also logged at debug level.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.common.InstanceData;
import com.mivalix.remote.dto.movie.RestoreDefaultSettingsRequestDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="restore_default_settings")
public class JsonRestoreDefaultSettings extends JsonCommand
{
	@Autowired
	private SettingSession mSettingSession; 

    @Autowired
    private InstanceData mInstanceData;

	public JsonRestoreDefaultSettings()
	{
	}
	

    private Logger mLogger = Logger.getLogger(JsonRestoreDefaultSettings.class);

	@Override
	public void work(CommandParameters aParams) 
	{
		if (mInstanceData.getUser().isAdmin())
		{
			RestoreDefaultSettingsRequestDTO aRequestDTO = new RestoreDefaultSettingsRequestDTO();
			
			// The returned DTO is only handed to ok; the empty reply below is written after that
			// call returns.
			ok(mSettingSession.restoreDefaultSettings(aRequestDTO));
		
	        try
			{			
				JSONStringer json = new JSONStringer();
				json.object();
				json.endObject();
	
				mLogger.debug(json.toString());
				
				aParams.getOut().println(json.toString());
			} 
			catch (JSONException e) 
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			throw new RuntimeException("Access Denied.");
		}
	}
}
