/*
 * Confirms a pending movie-list delete. It reads the umlid parameter and asks the movie session
 * for confirmation. It then writes a JSON object with the returned usernames under users and the
 * list id under lomid. Any failure, including a JSON error rethrown inside, lands in the outer
 * catch, which records an error message instead of throwing.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.ConfirmMovieListDeleteRequestDTO;
import com.mivalix.remote.dto.movie.ConfirmMovieListDeleteResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("confirm_movie_list_delete")
public class JsonConfirmMovieListDelete extends JsonCommand {
    @Override
    public void work(CommandParameters aParams) {
        try {
            ConfirmMovieListDeleteRequestDTO aRequestDTO = new ConfirmMovieListDeleteRequestDTO();
            aRequestDTO.setUserMovieListId(aParams.getLong("umlid"));

            ConfirmMovieListDeleteResponseDTO aResponseDTO = mMovieSession
                    .confirmMovieListDelete(aRequestDTO);

            try {
                JSONStringer json = new JSONStringer();
                json.object();
                json.key("users").array();
                for (String username : aResponseDTO.getUsernames()) {
                    json.value(username);
                }
                json.endArray();
                // The id written under lomid is echoed from the request, not taken from the
                // response.
                json.key("lomid").value(aRequestDTO.getUserMovieListId());
                json.endObject();
                aParams.getOut().println(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            addErrorMessage(aParams, "Unable to confirm movie list delete.");
        }
    }
}
