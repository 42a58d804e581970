/*
 * Clears the play history through the movie session and replies with an empty JSON object, {}, as
 * the acknowledgement.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.session.MovieSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("clear_play_history")
public class JsonClearPlayHistory extends JsonCommand
{
   @Autowired
   private MovieSession mMovieSession;
   
   @Override
   public void work(CommandParameters aParams)
   {
      ok(mMovieSession.clearPlayHistory());

      try 
      {
         JSONStringer aStringer = new JSONStringer();
         // The empty object is still written, so the client receives valid JSON with no fields.
         aStringer.object().endObject();
         aParams.getOut().println(aStringer.toString());      
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
}
