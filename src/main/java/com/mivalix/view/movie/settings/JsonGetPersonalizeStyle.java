/*
 * Previews a personalize style. It reads the four colour parameters posted from the personalize
 * form, and only when all four are present does it ask HomePage.personalizeStyles to build the
 * style text. That text is returned under "style" in a JSON object.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;
import com.mivalix.view.movie.command.JsonCommand;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value="personalize_style")
public class JsonGetPersonalizeStyle extends JsonCommand
{
	public JsonGetPersonalizeStyle()
	{
	}

	@Override
	public void work(CommandParameters aParams) 
	{
		Color aContentBgColor = aParams.getColor("cabgcolor");
		Color aContentFgColor = aParams.getColor("cafgcolor");
		Color aHdrBgColor = aParams.getColor("hdrbgcolor");
		Color aHdrFgColor = aParams.getColor("hdrfgcolor");
		
		// If any of the four colours is missing, aStyle stays null, and that null is what is
		// written under "style".
		String aStyle = null;
		
		if ( aContentBgColor != null && aContentFgColor != null &&
			 aHdrBgColor     != null && aHdrFgColor     != null 	)
		{
			aStyle = HomePage.personalizeStyles("pstemp", aContentBgColor, aContentFgColor, aHdrBgColor, aHdrFgColor);
		}

		try
		{
			JSONStringer json = new JSONStringer();
			json.object();
			json.key("style").value(aStyle);
			json.endObject();
			
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException(	"Unable to create style.");
		}
	}

}
