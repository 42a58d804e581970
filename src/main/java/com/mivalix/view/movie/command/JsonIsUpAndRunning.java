/*
 * Answers a liveness check with a JSON object holding the movie count from the injected
 * MovieSession, registered as the upandrunning bean.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.session.MovieSession;
import com.mivalix.view.movie.CommandParameters;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("upandrunning")
public class JsonIsUpAndRunning extends JsonCommand
{
	@Autowired
	private MovieSession mMovieSession;

	@Override
	public void work(CommandParameters aParams)
	{
		Integer aCount = mMovieSession.getMovieCount();
		try
		{
			JSONStringer stringer = new JSONStringer();
			stringer.object();
			stringer.key("count").value(aCount);
			stringer.endObject();
			PrintWriter aOut = aParams.getOut();
			// Written with print, so unlike the commands that use println, no line separator
			// follows the JSON.
			aOut.print(stringer.toString());
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}
}
