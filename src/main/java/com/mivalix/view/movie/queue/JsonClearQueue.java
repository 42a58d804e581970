/*
 * Clears import-queue rows of the type named by request parameter t through the setting session,
 * then replies with an empty JSON object.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.ClearImportMovieQueueRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("clearqueue")
public class JsonClearQueue extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        ClearImportMovieQueueRequestDTO aRequestDTO = new ClearImportMovieQueueRequestDTO();

        // The type string from t goes into the DTO and straight back out to clearImportMovieRows;
        // the call's result is not checked with ok.
        aRequestDTO.setType(aParams.getString("t"));

        mSettingSession.clearImportMovieRows(aRequestDTO.getType());

        // Reply is the literal {} with no line break.
        aParams.getOut().append("{}");
    }
}
