/*
 * Runs RemoveDerivedImageFiles and reports its two counts to the client as a short bold HTML
 * sentence under "html" in a JSON object.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.domain.movie.RemoveDerivedImageFiles;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="clean_images")
public class JsonRemoveDerivedImageFiles extends JsonCommand
{
	@Autowired
	private RemoveDerivedImageFiles mRemoveDerivedImageFiles;
	
	public JsonRemoveDerivedImageFiles()
	{
		super();
	}

	@Override
	public void work(CommandParameters aParams) 
	{
		int[] aResults = mRemoveDerivedImageFiles.execute();
		
		try
		{
			JSONStringer json = new JSONStringer();
			json.object();
			json.key("html").value(toHtml(aResults));
			json.endObject();
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Needs at least two entries: index 0 is shown as the total and index 1 as the number removed.
	 * For example, {40, 12} gives "Removed 12 of 40 image files."
	 */
	private String toHtml(int[] aResults) 
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<b>Removed ")
		  .append(aResults[1])
		  .append(" of ")
		  .append(aResults[0])
		  .append(" image files.</b>");
		
		return sb.toString();
	}

}
