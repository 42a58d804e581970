/*
 * Prepares the media file locations, asks the setting session to add unimported files to the
 * queue, and replies with a JSON object holding the returned paused flag.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.remote.dto.movie.queue.AddUnimportedFilesRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedFilesResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("addunimportedfiles")
public class JsonAddUnimportedFiles extends JsonCommand {

    @Autowired
    private MediaFileLocations mMediaFileLocations;

    @Override
    public void work(CommandParameters aParams) {
        // Initialization with true runs before the session call, so that call sees the locations
        // in their initialized state; reordering these steps changes what it works on.
        mMediaFileLocations.initialize(true);
        AddUnimportedFilesRequestDTO aRequestDTO = new AddUnimportedFilesRequestDTO();
 
        // The request DTO carries no fields; the result passes through ok before being read.
        AddUnimportedFilesResponseDTO aResponseDTO = ok(mSettingSession.addUnimportedFiles(aRequestDTO));

        try {
            JSONStringer stringer = new JSONStringer();
            // Reply looks like {"paused":false}, taken straight from the response DTO.
            stringer.object().key("paused").value(aResponseDTO.isPaused());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
