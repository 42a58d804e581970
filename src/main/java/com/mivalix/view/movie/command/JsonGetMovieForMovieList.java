/*
 * Returns the id and the full title of one movie, fetched through the movie session, as a small
 * JSON object; Movie.toFullTitle combines the title with the year.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.movie.Movie;
import com.mivalix.remote.dto.movie.GetMovieDetailsForMovieListRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsForMovieListResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_movie_for_ml")
public class JsonGetMovieForMovieList extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        GetMovieDetailsForMovieListRequestDTO aRequestDTO = new GetMovieDetailsForMovieListRequestDTO();

        Long aMovieId = aParams.getLong("mid");

        // A missing, zero or negative mid skips the lookup and writes nothing, so the response
        // body stays empty.
        if(aMovieId != null && aMovieId > 0) {
            aRequestDTO.setId(aMovieId);

            GetMovieDetailsForMovieListResponseDTO aResponseDTO = mMovieSession.getMovieDetailsForMovieList(aRequestDTO);

            JSONStringer json = new JSONStringer();
            try {
                json.object();
                json.key("id").value(aResponseDTO.getId());
                json.key("title").value(Movie.toFullTitle(aResponseDTO.getTitle(), aResponseDTO.getYear()));
                json.endObject();

                // Uses print, so unlike the other commands here no line break follows the JSON.
                aParams.getOut().print(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
