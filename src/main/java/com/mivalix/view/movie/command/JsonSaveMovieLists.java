/*
 * Saves the movie lists posted as the "mlists" array inside the "data" JSON parameter. It converts
 * them with the inherited convertToUpdateMovieListDTOs and passes them to the movie session; no
 * response body is written.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.SaveMovieListsRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.springframework.stereotype.Component;

@Component(value = "save_movie_lists")
public class JsonSaveMovieLists extends PostCommand {

	public void execute(CommandParameters aParams) {
		try {
			SaveMovieListsRequestDTO aRequestDTO = new SaveMovieListsRequestDTO();
			aRequestDTO.setUpdateMovieListDTOs(convertToUpdateMovieListDTOs(aParams.getJson("data").getJSONArrayEx("mlists")));
			ok(mMovieSession.saveMovieLists(aRequestDTO));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to save movie lists.");
		}
	}
}
