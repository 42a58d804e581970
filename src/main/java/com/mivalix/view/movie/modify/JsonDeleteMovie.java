/*
 * Admin-only JSON command that deletes the movie given by the mid parameter. It replies with
 * {"mid": id}.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.remote.dto.movie.update.DeleteMovieRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("delete_movie")
public class JsonDeleteMovie extends JsonCommand {

   @Override
   public void work(CommandParameters aParams) {
      if (!mInstanceData.getUser().isAdmin()) {
         throw new RuntimeException("You do not have permission to perform this action.");
      }
      DeleteMovieRequestDTO aRequestDTO = new DeleteMovieRequestDTO();
      aRequestDTO.setMovieId(aParams.getLong("mid"));
      // The response content is not read. The reply is built only from the requested id.
      ok(mMovieSession.deleteMovie(aRequestDTO));
      try {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object().key("mid").value(aRequestDTO.getMovieId());
         aStringer.endObject();
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
