/*
 * Loads the editable data of the person given by pid and returns {src, bgc, pid}, where src is the
 * full editor HTML. toHtml writes a header with the title, a hidden pid, the buttons (without
 * delete) and two tabs. addTabContents then adds the two panes in the same order: details shown
 * first and images hidden. Any failure is turned into one generic RuntimeException message.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.person.Person;
import com.mivalix.remote.dto.movie.update.GetModifyPersonRequestDTO;
import com.mivalix.remote.dto.movie.update.GetModifyPersonResponseDTO;
import com.mivalix.remote.dto.movie.update.ModifyPersonDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.ImageType;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("edit_person")
public class JsonModifyPerson extends AbstractJsonModify<ModifyPersonDTO> {

   @Override
   public void work(CommandParameters aParams) {
      try {
         Long aPersonId = aParams.getLong("pid");
         GetModifyPersonRequestDTO aRequestDTO = new GetModifyPersonRequestDTO();
         aRequestDTO.setPersonId(aPersonId);
         GetModifyPersonResponseDTO aResponseDTO = ok(mMovieSession.getModifyPerson(aRequestDTO));
         ModifyPersonDTO aDTO = aResponseDTO.getModifyPersonDTO();
         String aHtml = toHtml(aParams, aDTO);
         try {
            JSONStringer aStringer = new JSONStringer();
            aStringer.object();
            aStringer.key("src").value(aHtml);
            aStringer.key("bgc").value(
                  aParams.getRequest().getParameter("bgc"));
            aStringer.key("pid").value(aPersonId);
            aStringer.endObject();
            aParams.getOut().println(aStringer.toString());
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }

      } catch (Exception e) {
         // Wraps every failure, including the RuntimeException thrown for a JSONException above.
         // The original exception is not attached, so only this message reaches the caller.
         throw new RuntimeException("Unable to modify person.");
      }
   }

   /**
    * Builds the header block and then the panes in one builder. The tab items must stay in the
    * same order as the panes appended by addTabContents.
    */
   private String toHtml(CommandParameters aParams, ModifyPersonDTO aDTO) {
      StringBuilder html = new StringBuilder();
      html.append("<div class=_mtop>");
      html.append("<div class=title>");
      html.append(HtmlUtility.convertNoBr(aDTO.getName()));
      html.append("</div>");
      Long aPersonId = aDTO.getId();
      // Carries the person id inside the editor markup, separate from the pid echoed in the JSON.
      html.append("<input type=hidden name=pid value=");
      html.append(aPersonId);
      html.append(">");
      addModifyButtons(html, aParams.getContextPath(), aPersonId, false);
      html.append("<ul class='tabs'>");
      html.append("<li class=details><a href=#>Details</a></li>");
      html.append("<li class=images><a href=#>Images</a></li>");
      html.append("</ul>");
      html.append("</div>");
      addTabContents(aParams, html, aDTO);
      return html.toString();
   }

   @Override
   protected void addTabContents(CommandParameters aParams, StringBuilder html, ModifyPersonDTO aPerson) {
      html.append("<div class=_panes>");
      // Only the first pane is visible at first, which matches Details being the first tab.
      html.append("<div class=pane style='display:block'>");
      addDetails(aParams, html, aPerson);
      html.append("</div>");
      html.append("<div class=pane style='display:none'>");
      addImagesTab(html, aParams, aPerson.getImages(), ImageType.PERSON);
      html.append("</div>");
      html.append("</div>");
   }

   /**
    * Writes a two-column table whose input names are pname, birth_date, birth_place, death_date
    * and biography. The scrapper rows follow in the same table, sorted by label.
    */
   private void addDetails(CommandParameters aParams, StringBuilder html, ModifyPersonDTO aPerson) {
      html.append("<div class=details>");
      html.append("<table>");
      html.append("<tr><td colspan=2>Details</td></tr>");
      html.append("<tr><td>Name:</td><td>");
      html.append("<input disallowed=\"{}|\" autofocus=autofocus validate=required type=text maxlength=");
      html.append(Person.NAME_MAX_LENGTH);
      html.append(" name=pname value=\"");
      html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aPerson.getName())));
      html.append("\">");
      html.append("<button class=import title=\"Retrieves person details from external websites\">Import</button></td></tr>");
      html.append("<tr><td>Date of Birth:</td><td>");
      html.append("<input type=text class=cal mask=");
      html.append(SystemAttributes.BIRTH_DATE.getMask());
      html.append(" name=birth_date value=\"");
      // stripToEmpty turns a null formatted date into an empty string, so an unknown birth date
      // shows an empty field instead of the word null.
      html.append(StringUtils.stripToEmpty(DateUtility.formatModifyDate(aPerson.getBirthDate())));
      html.append("\"></td></tr>");
      html.append("<tr><td>Birth Place:</td><td>");
      html.append("<input disallowed=\"{}|\" autofocus=autofocus type=text maxlength=");
      html.append(Person.BIRTH_PLACE_MAX_LENGTH);
      html.append(" name=birth_place value=\"");
      html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aPerson.getBirthPlace())));
      html.append("\"></td></tr>");
      html.append("<tr><td>Date of Death:</td><td>");
      html.append("<input type=text class=cal mask=");
      // The death date field uses the same BIRTH_DATE mask as the birth date field.
      html.append(SystemAttributes.BIRTH_DATE.getMask());
      html.append(" name=death_date value=\"");
      html.append(StringUtils.stripToEmpty(DateUtility.formatModifyDate(aPerson.getDeathDate())));
      html.append("\"></td></tr>");
      html.append("<tr><td>Biography:</td><td>");
      html.append("<textarea class=elastic disallowed=\"{}|\" maxlength=");
      html.append(Person.BIOGRAPHY_MAX_LENGTH);
      html.append(" name=biography>");
      html.append(HtmlUtility.convertNoBr(StringUtils.stripToEmpty(aPerson.getBiography())));
      html.append("</textarea>");
      html.append("</td></tr>");
      addScrapperFields(html, aPerson.getScrapperDataDTOs(), aPerson.getId());
      html.append("</table>");
      html.append("</div>");
   }

}
