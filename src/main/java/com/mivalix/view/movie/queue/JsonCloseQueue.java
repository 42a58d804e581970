package com.mivalix.view.movie.queue;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

/**
 * Writes nothing, so the response body is empty rather than {}.
 */
@Component("closequeue")
public class JsonCloseQueue extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        // Nothing to do; the command only has to exist.
    }
}
