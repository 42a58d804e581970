/*
 * Takes the submitted add-movies-for-update form, builds a request to add movies to the import
 * queue, sends it through the setting session and replies with JSON telling whether the queue is
 * paused. Movie scope and attribute scope are each switched by a radio value of "custom". Any
 * other value, including a missing parameter, falls back to the defaults.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.movie.queue.AddAllMoviesToImportQueueRequestDTO;
import com.mivalix.remote.dto.movie.queue.AddAllMoviesToImportQueueResponseDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("addupdatemovies")
public class JsonUpdateMovies extends PostCommand {

    @Override
    public void execute(CommandParameters aParams) {

        aParams.getResponse().setContentType("application/json");

        AddAllMoviesToImportQueueRequestDTO aRequestDTO;
        try {
            aRequestDTO = new AddAllMoviesToImportQueueRequestDTO();
            boolean aCustomMovies = "custom".equals(aParams.getString("sel_mov"));
            boolean aCustomAttributes = "custom".equals(aParams.getString("sel_attr"));
            // allMovies is the inverse of the movie choice, so a movie list is attached only when
            // allMovies is false.
            aRequestDTO.setAllMovies(!aCustomMovies);
            if (aCustomMovies) {
                JSONObject aMovieListJson = aParams.getJson("mlist");
                if (aMovieListJson != null) {
                    aRequestDTO.setUpdateMovieListDTO(convertToUpdateMovieListDTO(aMovieListJson));
                } else {
                    // With sel_mov=custom but no mlist, an empty UpdateMovieListDTO is sent rather
                    // than null.
                    aRequestDTO.setUpdateMovieListDTO(new UpdateMovieListDTO());
                }
            }
            if (aCustomAttributes) {
                aRequestDTO.setScrapperStrategyDTO(convertToScrapperStrategyDTO(aParams.getJson("import_cfg")));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        AddAllMoviesToImportQueueResponseDTO aResponseDTO = ok(mSettingSession.addAllMoviesToImportQueue(aRequestDTO));

        try {
            JSONStringer stringer = new JSONStringer();
            // Only the paused flag from the response is returned, e.g. {"paused":true}.
            stringer.object().key("paused").value(aResponseDTO.isPaused());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
