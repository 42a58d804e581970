/*
 * Saves the submitted movie form through updateMovie. It returns {mid, title, src_img, playable},
 * where src_img is drawn against the page's background colour taken from bgc.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.remote.dto.movie.update.UpdateMovieRequestDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("save_movie")
public class JsonSaveMovie extends AbstractJsonEditMovie {

   @Override
   protected void performAction(CommandParameters aParams) {
      UpdateMovieRequestDTO aRequestDTO = new UpdateMovieRequestDTO();
      // The colour may be null; each use below falls back to a default.
      Color aBgColor = aParams.getColor("bgc");
      aRequestDTO.setUpdateMovieDTO(convertToUpdateMovieDTO(aParams));
      UpdateMovieResponseDTO aResponseDTO = ok(mMovieSession.updateMovie(aRequestDTO));
      try {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object();
         aStringer.key("mid").value(aResponseDTO.getMovieId());
         aStringer.key("title").value(aResponseDTO.getTitle());
         String aImage;
         // With a cover, the home page image is drawn on the given colour, or gray when bgc is
         // absent. Without a cover, the no-image URL picks its light variant from isLight. With no
         // colour, true is passed, so the light variant is used.
         if (aResponseDTO.getCoverImage() != null) {
            aImage = HomePage.constructHomePageMovieImage(aResponseDTO.getCoverImage(),
                  aBgColor != null ? aBgColor : Color.GRAY);
         } else {
            aImage = ComposeImageFilename.getMovieNoImageURL(aBgColor != null ? ColorPicker.isLight(aBgColor) : true);
         }
         aStringer.key("src_img").value(aImage);
         aStringer.key("playable").value(aResponseDTO.isPlayable());
         aStringer.endObject();
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

}
