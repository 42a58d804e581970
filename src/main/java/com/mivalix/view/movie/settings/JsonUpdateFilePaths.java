/*
 * Asks the inherited movie session to update file paths and prints the result text as it is, not
 * wrapped in a JSON object.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.remote.dto.setting.UpdateFilePathsResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component(value="update_file_paths")
public class JsonUpdateFilePaths extends JsonCommand
{
	public JsonUpdateFilePaths()
	{
		super();
	}
	
	@Override
	public void work(CommandParameters aParams)  
	{
		String aResults = "";

		try
		{
			UpdateFilePathsResponseDTO aResponseDTO = ok(mMovieSession.updateFilePaths());
			
			aResults = aResponseDTO.getResults();
		}  
		catch (Exception e) 
		{
        	// Any exception from the session call or from ok is rethrown with only its localized
        	// message.
        	throw new RuntimeException(e.getLocalizedMessage());
		}
		
		aParams.getOut().println(aResults);
	}

}
