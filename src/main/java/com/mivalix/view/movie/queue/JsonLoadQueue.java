/*
 * Asks the setting session for the import movie queue and writes its prebuilt JSON text to the
 * response.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.LoadImportMovieQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.LoadImportMovieQueueResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("loadqueue")
public class JsonLoadQueue extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        
        LoadImportMovieQueueRequestDTO aRequestDTO = new LoadImportMovieQueueRequestDTO();

        // Not wrapped in ok; the response DTO is used as returned.
        LoadImportMovieQueueResponseDTO aResponseDTO = mSettingSession.loadImportMovieQueue(aRequestDTO);
        
        // The JSON string is written as is, with no parsing, wrapping or trailing line break.
        aParams.getOut().append(aResponseDTO.getJsonData());
        
    }
}
