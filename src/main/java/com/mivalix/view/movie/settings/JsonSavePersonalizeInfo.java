/*
 * Saves the four personalize colours posted from the personalize form. Each colour is read with
 * getColor and stored in a PersonalizeInfoDTO, which is sent through
 * SettingSession.savePersonalizeInfo. An empty JSON object is then written as the reply. It
 * extends PostCommand and overrides execute itself rather than work.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.remote.dto.setting.PersonalizeInfoDTO;
import com.mivalix.remote.dto.setting.SavePersonalizeInfoRequestDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="save_personalize")
public class JsonSavePersonalizeInfo extends PostCommand 
{
	@Autowired
	private SettingSession mSettingSession; 

	@Override
	public void execute(CommandParameters aParams) 
	{
		SavePersonalizeInfoRequestDTO aRequestDTO = new SavePersonalizeInfoRequestDTO(); 
		PersonalizeInfoDTO aPersonalizeInfoDTO = new PersonalizeInfoDTO();

		// Unlike JsonGetPersonalizeStyle, no null check is made on these colours; they go into the
		// DTO exactly as getColor returns them.
		aPersonalizeInfoDTO.setContentAreaBackgroundColor(aParams.getColor("cabgcolor"));
		aPersonalizeInfoDTO.setContentAreaForegroundColor(aParams.getColor("cafgcolor"));
		aPersonalizeInfoDTO.setHeaderBackgroundColor(aParams.getColor("hdrbgcolor"));
		aPersonalizeInfoDTO.setHeaderForegroundColor(aParams.getColor("hdrfgcolor"));
		
		aRequestDTO.setPersonalizeInfoDTO(aPersonalizeInfoDTO);
		
		ok(mSettingSession.savePersonalizeInfo(aRequestDTO));
		
		try
		{
			JSONStringer json = new JSONStringer();
			json.object();
			json.endObject();
			
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException(	"Unable to retrieve personalized settings.");
		}
	}

}
