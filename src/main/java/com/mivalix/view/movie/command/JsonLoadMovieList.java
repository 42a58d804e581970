/*
 * Loads a user movie list by the umlid parameter and returns it as a JSON object. Its src value is
 * written by JsonModifyMovie.toJson from the response's DetailMovieListDTO.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.LoadMovieListRequestDTO;
import com.mivalix.remote.dto.movie.LoadMovieListResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.modify.JsonModifyMovie;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("load_movie_list")
public class JsonLoadMovieList extends JsonCommand
{
	@Override
	public void work(CommandParameters aParams)
	{
		try
		{
			LoadMovieListRequestDTO aRequestDTO = new LoadMovieListRequestDTO();
			aRequestDTO.setUserMovieListId(aParams.getLong("umlid"));

			LoadMovieListResponseDTO aResponseDTO = mMovieSession.loadMovieList(aRequestDTO);

			try
			{
				JSONStringer stringer = new JSONStringer();
				stringer.object();
				// Only the key is written here, so toJson must write exactly one value for it
				// before endObject is called.
				stringer.key("src");
				JsonModifyMovie.toJson(stringer, aResponseDTO.getDetailMovieListDTO());
				stringer.endObject();
				PrintWriter aOut = aParams.getOut();
				aOut.println(stringer.toString());
			}
			catch (JSONException e)
			{
				throw new RuntimeException(e);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unable to load CSM information.");
		}
	}
}
