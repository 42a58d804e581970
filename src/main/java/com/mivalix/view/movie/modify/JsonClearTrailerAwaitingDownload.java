/*
 * Admin-only JSON command that asks the settings session to clear a movie's trailer that is
 * waiting for download. It echoes back the movie id as {"mid": id}.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.remote.dto.movie.ClearTrailerAwaitingDownloadRequestDTO;
import com.mivalix.remote.dto.movie.ClearTrailerAwaitingDownloadResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("clear_queued_trailer")
public class JsonClearTrailerAwaitingDownload extends JsonCommand {

   @Override
   public void work(CommandParameters aParams) {
      // The admin check is done here inside work and throws, instead of relying on isAllowed.
      if (!mInstanceData.getUser().isAdmin()) {
         throw new RuntimeException("You do not have permission to perform this action.");
      }
      ClearTrailerAwaitingDownloadRequestDTO aRequestDTO = new ClearTrailerAwaitingDownloadRequestDTO();
      aRequestDTO.setMovieId(aParams.getLong("mid"));
      ClearTrailerAwaitingDownloadResponseDTO aResponseDTO = ok(mSettingSession
            .clearTrailerAwaitingDownload(aRequestDTO));
      // Only the first error's text is reported. The exception stops the method before any JSON is
      // written, so the client gets no mid on failure.
      if (aResponseDTO.getErrorDTOs() != null && aResponseDTO.getErrorDTOs().length > 0) {
         throw new RuntimeException(aResponseDTO.getErrorDTOs()[0].getText());
      }
      try {
         JSONStringer aStringer = new JSONStringer();
         // The id echoed back is the one from the request, not a value read from the response.
         aStringer.object().key("mid").value(aRequestDTO.getMovieId());
         aStringer.endObject();
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
