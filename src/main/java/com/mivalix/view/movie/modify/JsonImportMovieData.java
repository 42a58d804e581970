/*
 * Sends the submitted movie form, converted by the inherited helper, to the movie session's import
 * call. It writes the returned modify-movie data as JSON.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.remote.dto.movie.update.ImportMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.ImportMovieResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("import_movie")
public class JsonImportMovieData extends AbstractJsonEditMovie {

   @Override
   protected void performAction(CommandParameters aParams) {
      ImportMovieRequestDTO aRequestDTO = new ImportMovieRequestDTO();
      aRequestDTO.setUpdateMovieDTO(convertToUpdateMovieDTO(aParams));
      ImportMovieResponseDTO aResponseDTO = ok(mMovieSession.importMovie(aRequestDTO));
      try {
         JSONStringer aStringer = new JSONStringer();
         // No object is opened here, so the converter must write a complete JSON value for
         // toString to give valid output.
         convertModifyMovieDTOtoJson(aStringer, aResponseDTO.getModifyMovieDTO());
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
