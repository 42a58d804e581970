/*
 * Registers the "startqueue" JSON command; its work method has an empty body, so handling it
 * writes nothing.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("startqueue")
public class JsonStartQueue extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
    }

}
