/*
 * Saves the submitted person form through updatePerson. It returns {pid, name, src_img}, where
 * src_img depends on the bgc background colour.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.remote.dto.movie.update.UpdatePersonRequestDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonGetCast;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("save_person")
public class JsonSavePerson extends AbstractJsonEditPerson {

   @Override
   protected void performAction(CommandParameters aParams) {
      UpdatePersonRequestDTO aRequestDTO = new UpdatePersonRequestDTO();
      aRequestDTO.setUpdatePersonDTO(convertToUpdatePersonDTO(aParams));
      Color aBgColor = aParams.getColor("bgc");
      UpdatePersonResponseDTO aResponseDTO = ok(mMovieSession.updatePerson(aRequestDTO));
      try {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object().key("pid").value(aResponseDTO.getPersonId());
         aStringer.key("name").value(aResponseDTO.getName());
         String aImage;
         // With an image, the cast-style picture is drawn on the given colour, or gray when bgc is
         // absent. Without one, the no-image URL variant follows isLight of the colour. When bgc
         // is missing, true is passed directly, so the light variant is used.
         if (aResponseDTO.getImage() != null) {
            aImage = JsonGetCast.constructHomePagePersonImage(aResponseDTO.getImage(),
                  aBgColor != null ? aBgColor : Color.GRAY);
         } else {
            aImage = ComposeImageFilename.getPersonNoImageURL(aBgColor != null ? ColorPicker.isLight(aBgColor) : true);
         }
         aStringer.key("src_img").value(aImage);
         aStringer.endObject();
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
