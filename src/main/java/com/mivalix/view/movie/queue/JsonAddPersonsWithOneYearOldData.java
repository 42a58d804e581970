/*
 * Asks the setting session to add persons with stale data to the queue, then replies with a JSON
 * object holding the returned paused flag.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.AddPersonWithStaleDataRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddPersonWithStaleDataResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("addpersons1yo")
public class JsonAddPersonsWithOneYearOldData extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        AddPersonWithStaleDataRequestDTO aRequestDTO = new AddPersonWithStaleDataRequestDTO();

        // The request DTO is sent with no fields set; the session result passes through ok before
        // its paused flag is read.
        AddPersonWithStaleDataResponseDTO aResponseDTO = ok(mSettingSession.addPersonWithStaleData(aRequestDTO));

        try {
            JSONStringer stringer = new JSONStringer();
            // Reply is a one-key object such as {"paused":true}, printed with a trailing line
            // break.
            stringer.object().key("paused").value(aResponseDTO.isPaused());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
