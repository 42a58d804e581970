/*
 * Returns the movies of a list as an HTML fragment inside a one-key JSON object. work searches
 * with the l parameter as the search id and SearchType.LIST. toHtml then renders the result rows
 * through HomePage.outputListRows into an in-memory writer and wraps them in a list div.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.MovieSearchRequestDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("related_movies")
public class JsonGetRelatedMovies extends JsonCommand
{
	@Override
	public void work(CommandParameters aParams)
	{
		Long aLoMid = aParams.getLong("l");
		Color aBackgroundColor = aParams.getColor("bgc");

		MovieSearchRequestDTO aRequestDTO = new MovieSearchRequestDTO();
		aRequestDTO.setSearchId(aLoMid);
		aRequestDTO.setSearchType(SearchType.LIST);

		// The search call sits outside the try, so its failures propagate unchanged rather than
		// being wrapped like a JSONException.
		MovieSearchResponseDTO aResponseDTO = ok(mSearchSession.movieSearch(aRequestDTO));
		try
		{
			JSONStringer stringer = new JSONStringer();
			stringer.object();
			stringer.key("src").value(toHtml(aBackgroundColor, aResponseDTO));
			stringer.endObject();
			PrintWriter aOut = aParams.getOut();
			aOut.println(stringer.toString());
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	private String toHtml(Color aBackgroundColor, MovieSearchResponseDTO aResponseDTO)
	{
		StringWriter aStringWriter = new StringWriter();
		PrintWriter aOut = new PrintWriter(aStringWriter, true);
		// Rows go into the StringWriter. The progress-bar flag is read from the current user's
		// settings, and the bgc color is passed through.
		HomePage.outputListRows(aResponseDTO, aBackgroundColor, aOut, mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar());

		StringBuilder builder = new StringBuilder();
		builder.append("<div class=\"list m1\">");
		builder.append(aStringWriter.getBuffer().toString());
		builder.append("</div>");

		return builder.toString();
	}
}
