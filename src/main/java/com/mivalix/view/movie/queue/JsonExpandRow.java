/*
 * Loads one import-list item by the rowid request parameter and replies with a JSON object whose
 * "src" field holds an HTML edit panel. toHtml turns the response DTO into that markup. chkNull
 * blanks null values so that absent fields render as empty inputs instead of the text "null".
 */
package com.mivalix.view.movie.queue;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.queue.ExpandImportListItemRequestDTO;
import com.mivalix.remote.dto.movie.queue.ExpandImportListItemResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("expand_item")
public class JsonExpandRow extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        ExpandImportListItemRequestDTO aRequestDTO = new ExpandImportListItemRequestDTO();
        aRequestDTO.setRowId(aParams.getLong("rowid"));

        // The session result passes through ok before toHtml reads it.
        ExpandImportListItemResponseDTO aResponseDTO = ok(mSettingSession.expandImportListItem(aRequestDTO));

        try {
            JSONStringer aJson = new JSONStringer();
            // The HTML is a JSON string value, so JSONStringer escapes its quotes and markup for
            // transport.
            aJson.object().key("src").value(toHtml(aResponseDTO));
            aJson.endObject();

            aParams.getOut().println(aJson.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the panel in one pass: close and apply buttons, then a table of text inputs named
     * title, year, snum, enum, etnum, etitle and imdb, each prefilled from the DTO.
     */
    private String toHtml(ExpandImportListItemResponseDTO aResponseDTO) {
        StringBuilder aBuffer = new StringBuilder();

        // The panel starts hidden through inline display:none.
        aBuffer.append("<div class=rowdets style='display:none;'>");
        aBuffer.append("<button class=rdclose>Close</button>");
        aBuffer.append("<button title='Apply changes and re-queue' class=rdapply>Apply</button>");
        aBuffer.append("<div class=dets>");
        aBuffer.append("<table>");

        aBuffer.append("<tr><td>Movie or Show Title:</td>");
        // Each value is passed through HtmlUtility.convertNoBr before being placed inside a
        // double-quoted value attribute.
        aBuffer.append("<td><input type=text name=title value=\"").append(chkNull(HtmlUtility.convertNoBr(aResponseDTO.getTitle()))).append("\" />");
        aBuffer.append("</td></tr>");
        // chkNull runs first here, so a null year becomes "" before conversion; an Integer year of
        // 1999 becomes "1999".
        aBuffer.append("<tr><td>Year:</td><td><input type=text mask=2999 name=year value=\"").append(HtmlUtility.convertNoBr(chkNull(aResponseDTO.getYear()))).append("\" />");
        aBuffer.append("</td></tr>");
        aBuffer.append("<tr><td>Season Number</td><td><input type=text allowed=0123456789 maxlength=2 name=snum value=\"").append(HtmlUtility.convertNoBr(chkNull(aResponseDTO.getSeasonNumber()))).append("\" />");
        aBuffer.append("</td></tr><tr><td>Episode Number</td><td>");
        // The episode range uses two inputs, from and to, each limited to 4 characters of digits,
        // e.g. 12 - 13 for a double episode.
        aBuffer.append("<input type=text allowed=0123456789 maxlength=4 name=enum value=\"").append(HtmlUtility.convertNoBr(chkNull(aResponseDTO.getFromEpisodeNumber()))).append("\" />");
        aBuffer.append(" - <input type=text allowed=0123456789 maxlength=4 name=etnum value=\"").append(HtmlUtility.convertNoBr(chkNull(aResponseDTO.getToEpisodeNumber()))).append("\" />");
        aBuffer.append("</td></tr>");
        aBuffer.append("<tr><td>Episode Title:</td>");
        aBuffer.append("<td><input type=text name=etitle value=\"").append(chkNull(HtmlUtility.convertNoBr(aResponseDTO.getEpisodeTitle()))).append("\" />");
        aBuffer.append("</td></tr>");
        aBuffer.append("<tr><td>IMDB Code:</td>");
        // The IMDB code input allows at most 12 characters.
        aBuffer.append("<td><input type=text name=imdb maxlength=12 value=\"").append(HtmlUtility.convertNoBr(chkNull(aResponseDTO.getIMDBCode()))).append("\" />");
        aBuffer.append("</td></tr></table></div></div>");

        return aBuffer.toString();
    }

    /**
     * Maps null to "" and anything else to its toString, e.g. Integer 3 becomes "3".
     */
    private String chkNull(Object aValue) {
        if (null == aValue) {
            return "";
        } else {
            return aValue.toString();
        }
    }
}
