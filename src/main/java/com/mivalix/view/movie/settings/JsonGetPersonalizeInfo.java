/*
 * Builds the Personalize dialog for the client. It asks SettingSession for the current personalize
 * colours with an empty request, renders them as an HTML form, and returns that markup as the
 * string value of "html" in a JSON object. The form's input names (hdrbgcolor, hdrfgcolor,
 * cabgcolor, cafgcolor) are the same parameter names that JsonGetPersonalizeStyle and
 * JsonSavePersonalizeInfo read, so the client can post the edited values back unchanged.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.common.ColorUtility;
import com.mivalix.remote.dto.setting.GetPersonalizeInfoRequestDTO;
import com.mivalix.remote.dto.setting.GetPersonalizeInfoResponseDTO;
import com.mivalix.remote.dto.setting.PersonalizeInfoDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="get_personalize")
public class JsonGetPersonalizeInfo extends JsonCommand 
{
	@Autowired
	private SettingSession mSettingSession; 

	public JsonGetPersonalizeInfo()
	{
	}

	@Override
	public void work(CommandParameters aParams)  
	{
		// No request parameter is read; the request DTO is sent empty.
		GetPersonalizeInfoRequestDTO aRequestDTO = new GetPersonalizeInfoRequestDTO();
		
		GetPersonalizeInfoResponseDTO aResponseDTO = ok(mSettingSession.getPersonalizeInfo(aRequestDTO));
		
		String aHtml = toHtml(aResponseDTO.getPersonalizeInfoDTO());
				
		try
		{
			JSONStringer json = new JSONStringer();
			json.object();
			// The markup goes in as a plain string, so JSONStringer escapes it and the client
			// receives it as one JSON string value.
			json.key("html").value(aHtml);
			json.endObject();
			
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException(	"Unable to retrieve personalized settings.");
		}
	}
	
	/**
	 * Builds the dialog as one string: a header-colours section, then a content-area-colours
	 * section, then Save and Cancel buttons, all inside the outer div with id pi. Attribute values
	 * are unquoted, so each hex string must hold no space, quote or '>' to stay a single attribute
	 * value.
	 */
	private String toHtml(PersonalizeInfoDTO aPersonalizeInfoDTO)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<div id=pi class=pi><div class=_ms_move_>Personalize</div>");
		sb.append("<div class=content><table>");
		sb.append("<tr><th colspan=2>Header Colors</th></tr>");
		
		// Each input gets the current colour twice, as value and as dv, so both start equal; all
		// four colours are converted with the same second argument, false.
		String aHexColor = ColorUtility.colorToHexString(aPersonalizeInfoDTO.getHeaderBackgroundColor(), false);
		sb.append("<tr><td>Background:</td><td><input name=hdrbgcolor class=colorprop spellcheck=false type=text autocorrect=off autocomplete=off value=")
		  .append(aHexColor)
		  .append(" dv=")
		  .append(aHexColor)
		  .append("></td></tr>");

		aHexColor = ColorUtility.colorToHexString(aPersonalizeInfoDTO.getHeaderForegroundColor(), false);
		sb.append("<tr><td>Foreground:</td><td><input name=hdrfgcolor class=colorprop spellcheck=false type=text autocorrect=off autocomplete=off value=")
		  .append(aHexColor)
		  .append(" dv=")
		  .append(aHexColor)
		  .append("></td></tr>");
		
		sb.append("<tr><th colspan=2>Content Area Colors</th></tr>");
		aHexColor = ColorUtility.colorToHexString(aPersonalizeInfoDTO.getContentAreaBackgroundColor(), false);
		sb.append("<tr><td>Background:</td><td><input name=cabgcolor class=colorprop spellcheck=false type=text autocorrect=off autocomplete=off value=")
		  .append(aHexColor)
		  .append(" dv=")
		  .append(aHexColor)
		  .append("></td></tr>");

		aHexColor = ColorUtility.colorToHexString(aPersonalizeInfoDTO.getContentAreaForegroundColor(), false);
		sb.append("<tr><td>Foreground:</td><td><input name=cafgcolor class=colorprop spellcheck=false type=text autocorrect=off autocomplete=off value=")
		  .append(aHexColor)
		  .append(" dv=")
		  .append(aHexColor)
		  .append("></td></tr>");
		
		sb.append("</table>");

		sb.append("<div class=buttons>")
		  .append("<button class=save>Save</button>")
		  .append("<button class=cancel>Cancel</button>")
		  .append("</div>");

		sb.append("</div></div>");
		
		return sb.toString();
	}

}
