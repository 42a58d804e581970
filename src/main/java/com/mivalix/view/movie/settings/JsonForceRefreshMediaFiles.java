/*
 * Forces a rebuild of the media file locations by calling MediaFileLocations.initialize with true,
 * and writes nothing to the response.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="ForceRefreshMediaFiles")
public class JsonForceRefreshMediaFiles extends JsonCommand
{
	@Autowired
	private MediaFileLocations mMediaFileLocations;

	public JsonForceRefreshMediaFiles()
	{
		super();
	}
	
	@Override
	public void work(CommandParameters aParams)  
	{
		try {
			mMediaFileLocations.initialize(true);
		}  catch (Exception e) {
        	// Only the localized message is kept, so the original exception's type and stack trace
        	// are not passed on as the cause.
        	throw new RuntimeException(e.getLocalizedMessage());
		}
	}

}
