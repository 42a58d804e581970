/*
 * Sends the submitted person form, converted by the inherited helper, to the movie session's
 * import call. It returns the imported person data as JSON.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.remote.dto.movie.update.ImportPersonRequestDTO;
import com.mivalix.remote.dto.movie.update.ImportPersonResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("import_person")
public class JsonImportPersonData extends AbstractJsonEditPerson {

   @Override
   protected void performAction(CommandParameters aParams) {
      ImportPersonRequestDTO aRequestDTO = new ImportPersonRequestDTO();
      aRequestDTO.setUpdatePersonDTO(convertToUpdatePersonDTO(aParams));
      ImportPersonResponseDTO aResponseDTO = ok(mMovieSession.importPerson(aRequestDTO));
      try {
         JSONStringer aStringer = new JSONStringer();
         // Nothing is opened on the stringer beforehand, so the converter must write a complete
         // JSON value for toString to succeed.
         convertModifyPersonDTOtoJson(aStringer, aResponseDTO.getModifyPersonDTO());
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
