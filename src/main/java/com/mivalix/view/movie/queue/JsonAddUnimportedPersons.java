/*
 * Asks the setting session to add unimported persons to the queue and replies with a JSON object
 * holding the returned paused flag.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.AddUnimportedPersonsToQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddUnimportedPersonsToQueueResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("addunimportedpersons")
public class JsonAddUnimportedPersons extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        AddUnimportedPersonsToQueueRequestDTO aRequestDTO = new AddUnimportedPersonsToQueueRequestDTO();

        // No request fields are set; the session result passes through ok before its paused flag
        // is read.
        AddUnimportedPersonsToQueueResponseDTO aResponseDTO = ok(mSettingSession.addUnimportedPersonsToQueue(aRequestDTO));

        try {
            JSONStringer stringer = new JSONStringer();
            // Output is a single-key object, e.g. {"paused":true}, followed by a line break.
            stringer.object().key("paused").value(aResponseDTO.isPaused());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
