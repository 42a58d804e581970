/*
 * Handles the "saveitemdetails" JSON command: it reads one import-list item's edited fields from
 * the "data" JSON parameter, copies them into a save request, submits it through mSettingSession
 * and answers with an empty JSON object.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.SaveImportListItemDetailsRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component("saveitemdetails")
public class JsonSaveItemDetails extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        try {
            SaveImportListItemDetailsRequestDTO aRequestDTO = new SaveImportListItemDetailsRequestDTO();

            JSONObject json = aParams.getJson("data");
            aRequestDTO.setRowId(json.getLongEx("rowid"));
            aRequestDTO.setTitle(json.getStringEx("title"));
            aRequestDTO.setYear(json.getIntEx("year"));
            // The short keys map "snum" to the season, "enum" to the first episode and "etnum" to
            // the last episode, so an episode range arrives as two separate numbers.
            aRequestDTO.setSeasonNumber(json.getIntEx("snum"));
            aRequestDTO.setFromEpisodeNumber(json.getIntEx("enum"));
            aRequestDTO.setToEpisodeNumber(json.getIntEx("etnum"));
            aRequestDTO.setEpisodeTitle(json.getStringEx("etitle"));
            aRequestDTO.setIMDBCode(json.getStringEx("imdb"));
            aRequestDTO.setPersonName(json.getStringEx("pname"));

            // The save result is only passed to ok; nothing from it reaches the reply.
            ok(mSettingSession.saveImportListItemDetails(aRequestDTO));

            aParams.getOut().append("{}");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }
}
