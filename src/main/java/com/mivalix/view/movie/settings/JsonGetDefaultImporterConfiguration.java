/*
 * Returns the default importer configuration. The boolean parameter "m_cfg" sets the movie-config
 * flag on the request to SettingSession. The scrapper strategy in the reply is serialized by
 * ScrapperStrategySerializer and sent under "cfg" in a JSON object.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.remote.dto.setting.GetDefaultImporterConfigurationRequestDTO;
import com.mivalix.remote.dto.setting.GetDefaultImporterConfigurationResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="get_dflt_importer_cfg")
public class JsonGetDefaultImporterConfiguration extends JsonCommand 
{
	@Autowired
	private SettingSession mSettingSession; 

	public JsonGetDefaultImporterConfiguration()
	{
	}

	@Override
	public void work(CommandParameters aParams)  
	{
		GetDefaultImporterConfigurationRequestDTO aRequestDTO = new GetDefaultImporterConfigurationRequestDTO();
		aRequestDTO.setMovieConfig(aParams.getBoolean("m_cfg"));

		// Unlike the other settings commands here, this session result is used directly and is not
		// passed through ok.
		GetDefaultImporterConfigurationResponseDTO aResponseDTO = mSettingSession.getDefaultImporterConfiguration(aRequestDTO);
		
		try
		{
			JSONStringer json = new JSONStringer();
			json.object();
			// Whatever ScrapperStrategySerializer.toJson returns becomes the value of "cfg" as it
			// is.
			json.key("cfg").value(ScrapperStrategySerializer.toJson(aResponseDTO.getScrapperStrategyDTO())); 
			json.endObject();
			
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			// A JSONException is replaced by a fixed message, so its cause is not carried along.
			throw new RuntimeException(	"Unable to retrieve default importer configuration.");
		}
	}

}
