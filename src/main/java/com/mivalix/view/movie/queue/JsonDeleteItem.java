/*
 * Deletes one import-list row, identified by request parameter rowid, through the setting session
 * and replies with an empty JSON object.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.setting.DeleteImportListMoviesRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("deleteitem")
public class JsonDeleteItem extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {

        DeleteImportListMoviesRequestDTO aRequestDTO = new DeleteImportListMoviesRequestDTO();

        // A single id is wrapped in a one-element array because the request takes a batch of row
        // ids.
        aRequestDTO.setRowIds(new Long[]{aParams.getLong("rowid")});

        ok(mSettingSession.deleteImportListMovies(aRequestDTO));

        // Reply is the literal {} with no trailing line break.
        aParams.getOut().append("{}");
    }
}
