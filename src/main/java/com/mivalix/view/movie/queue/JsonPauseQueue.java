/*
 * Toggles the import queue's paused state through the setting session, notifies the import
 * controller, and replies with the resulting paused flag as JSON.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.remote.dto.setting.TogglePauseQueueRequestDTO;
import com.mivalix.remote.dto.setting.TogglePauseQueueResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("pausequeue")
public class JsonPauseQueue extends JsonCommand {

    @Autowired
    private ImportMovieController mImportMovieController;

    @Override
    public void work(CommandParameters aParams) {
        TogglePauseQueueRequestDTO aRequestDTO = new TogglePauseQueueRequestDTO();

        // Each call flips the state, so two calls in a row return to the starting state; the
        // result passes through ok.
        TogglePauseQueueResponseDTO aResponseDTO = ok(mSettingSession.togglePauseQueue(aRequestDTO));

        // The controller is notified with an empty list of rows, only after the toggle has gone
        // through.
        mImportMovieController.postQueueRowChange(new ArrayList<>());

        try {
            JSONStringer stringer = new JSONStringer();
            // Reply is {"paused":true} or {"paused":false}, reflecting the state after the toggle.
            stringer.object().key("paused").value(aResponseDTO.isPaused());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

    }
}
