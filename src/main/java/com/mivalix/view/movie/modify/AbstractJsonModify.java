/*
 * Builds the HTML editing forms that admin-only JSON commands send back for an entity of type T.
 * Each subclass fills one StringBuilder: it adds its own header, then calls its addTabContents,
 * which uses the helpers here to append the action buttons, an image upload form with the current
 * images, and labelled scrapper input rows. Access rests on isAllowed, which reads the admin flag
 * of the user held in the injected InstanceData.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.InstanceData;
import com.mivalix.domain.movie.Movie;
import com.mivalix.remote.dto.movie.ScrapperDataDTO;
import com.mivalix.view.URLink;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.ImageType;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractJsonModify<T> extends JsonCommand {

   @Autowired
   public InstanceData mInstanceData;

   /**
    * Allows the command only when the current user is an admin.
    */
   @Override
   public boolean isAllowed(CommandParameters aParams) {
      return mInstanceData.getUser().isAdmin();
   }

   /**
    * The delete button appears only when aEditMovie is true; the person editor passes false, so it
    * shows just Save and Cancel.
    */
   protected void addModifyButtons(StringBuilder html, String aContextPath, Long aId, boolean aEditMovie) {
      html.append("<div class=buttons>");
      html.append("<button class=save title=\"Save changes\">Save</button>");
      if (aEditMovie) {
         html.append("<button class=delete_movie title=\"Delete movie\">Delete</button>");
      }
      html.append("<button class=cancel title=\"Cancel changes\">Cancel</button>");
      html.append("</div>");
   }

   protected abstract void addTabContents(CommandParameters aParams, StringBuilder html, T aDTO);

   /**
    * Appends the upload form, then one img per current image, then an empty deleted_images list
    * that the page's label says receives dragged images. A null array gives an empty images list
    * rather than an error.
    */
   protected void addImagesTab(StringBuilder html, CommandParameters aParams, String[] aImages, ImageType aImageType) {
      addTransmitImageForm(html, "Add Image:", aImageType);
      html.append("<div class=\"image_list images\">");
      if (aImages != null) {
         for (String aImage : aImages) {
            addImage(html, new ComposeImageFilename(aImage, null, null));
         }
      }
      html.append("</div>");
      html.append("<div class=\"image_title\">Deleted Images (Drag images here to delete)</div>");
      html.append("<div class=\"image_list deleted_images\"></div>");
   }

   /**
    * Changes the height on the caller's ComposeImageFilename before building the URL. The src
    * therefore points at the 100-pixel version, while the b attribute keeps the plain URL.
    */
   public static void addImage(StringBuilder html, ComposeImageFilename aCif) {
      aCif.setHeight(UploadImage.MODIFY_IMAGE_HEIGHT);
      html.append("<img class=\"photo\" height=");
      html.append(UploadImage.MODIFY_IMAGE_HEIGHT);
      html.append(" src=\"");
      html.append(aCif.toURL());
      html.append("\" b=\"");
      html.append(aCif.toPlainURL());
      html.append("\" />");
   }

   /**
    * Sorts the caller's array in place, so the caller sees the new order. Each DTO becomes one
    * table row, so the caller must already be inside a table. Labels, names and values are
    * HTML-escaped, and a null value gives an empty field.
    */
   protected void addScrapperFields(StringBuilder html, ScrapperDataDTO[] aScrapperDataDTOs, Long aEntityId) {
      // Sort by label
      Arrays.sort(aScrapperDataDTOs, new Comparator<ScrapperDataDTO>() {
         @Override
         public int compare(ScrapperDataDTO s1, ScrapperDataDTO s2) {
            return s1.getLabel().compareTo(s2.getLabel());
         }
      });

      for (ScrapperDataDTO aDTO : aScrapperDataDTOs) {
         html.append(String.format("<tr><td>%s:</td><td>", StringEscapeUtils.escapeHtml4(aDTO.getLabel())));
         html.append(
               String.format(
                     "<input disallowed=\"{}|\\\" type=text name=\"%s\" maxlength=%d value=\"%s\">",
                     StringEscapeUtils.escapeHtml4(aDTO.getName()),
                     Movie.SCRAPPER_MAX_LENGTH, aDTO.getValue() == null ? "" : StringEscapeUtils.escapeHtml4(aDTO.getValue())));
         html.append("</td></tr>");
      }
   }

   /**
    * The form posts multipart data to upload_image with the image type and ret_type=edit_movie. It
    * targets the hidden iframe, so the editor page stays loaded while the upload response is
    * written into that frame.
    */
   private void addTransmitImageForm(StringBuilder html, String aFieldName, ImageType aImageType) {
      html.append(String
            .format(
                  "<form id=add_image_form2 name=add_image_form target=hiddenframe action=\"%s\" method=post enctype=\"multipart/form-data\">",
                  URLink.link("upload_image").and("type", aImageType.toString()).and("ret_type", "edit_movie").url()));
      html.append(aFieldName);
      html.append(
            "<input accept=\"image/bmp,image/gif,image/jpeg,image/png\" name=mfile size=0 type=file> (Double click image to enlarge)");
      html.append("</form>");
      html.append("<iframe id=hiddenframe name=hiddenframe style=\"display:none\"></iframe>"); // Used
                                                                                               // with
                                                                                               // image
                                                                                               // upload
   }

}
