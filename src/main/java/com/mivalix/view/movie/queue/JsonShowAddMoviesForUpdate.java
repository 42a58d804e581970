/*
 * Builds the "Add Movies for Update" dialog and returns it as the "html" string of a JSON object.
 * work fetches the default scrapper strategy through the setting session, and toHtml lays out the
 * markup around it. The form's field names (import_cfg, sel_attr, sel_mov) match the parameters
 * the addupdatemovies command reads when the form is submitted. Both radio groups start on
 * "default", meaning all attributes and all movies.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.setting.ShowAddMoviesForUpdateRequestDTO;
import com.mivalix.remote.dto.setting.ShowAddMoviesForUpdateResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.movie.settings.ScrapperStrategySerializer;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("show_add_movies_for_upd")
public class JsonShowAddMoviesForUpdate extends JsonCommand {

    @Autowired
    private SettingSession mSettingSession;

    @Override
    public void work(CommandParameters aParams) {

        ShowAddMoviesForUpdateRequestDTO aRequestDTO = new ShowAddMoviesForUpdateRequestDTO();
        // The request carries no fields; the response is used only for its default scrapper
        // strategy, which seeds the hidden import_cfg input.
        ShowAddMoviesForUpdateResponseDTO aResponseDTO = ok(mSettingSession.showAddMoviesForUpdate(aRequestDTO));
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // The markup is written as a JSON string value, so JSONStringer escapes its quotes and
            // the client receives the whole dialog as one field.
            stringer.key("html").value(toHtml(aResponseDTO));
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String toHtml(ShowAddMoviesForUpdateResponseDTO aResponseDTO) {

        StringBuilder builder = new StringBuilder();

        builder.append("<div class=um>");
        builder.append("<div class='_ms_move_'>").append("Add Movies for Update").append("</div>");
        builder.append("<div class=contents>");

        // The serialized strategy sits inside a double-quoted attribute, so it goes through
        // HtmlUtility.convertNoBr first; unconverted, the JSON's own quotes would end the
        // attribute early.
        builder.append("<input type='hidden' name='import_cfg' value=\"");
        builder.append(HtmlUtility.convertNoBr(ScrapperStrategySerializer.toJson(aResponseDTO.getDefaultScrapperStrategyDTO())));
        builder.append("\">");

        builder.append("<div>Select attributes to update:</div>");
        builder.append("<table class=attr>");
        builder.append("<tr>");
        // Choosing "custom" makes addupdatemovies send the import_cfg value as the scrapper
        // strategy; "default" sends none.
        builder.append("<td><input type=radio name='sel_attr' value='default' checked></td>");
        builder.append("<td>").append("The system will import all attributes as configured in system (or movie level) settings.").append("</td>");
        builder.append("</tr>");
        builder.append("<tr>");
        builder.append("<td><input type=radio name='sel_attr' value='custom'></td>");
        builder.append("<td><button class=customize>Customize your import configuration</button><td></td>");
        builder.append("</tr>");
        builder.append("</table>");

        builder.append("<table>");
        builder.append("<tr>");
        builder.append("<td>").append("Select movies to update:").append("</td>");
        // "default" flags the update request as covering all movies, while "custom" makes it use
        // the list posted as mlist.
        builder.append("<td><input type=radio name='sel_mov' value='default' checked> <span class=all_mov> All movies</span></td>");
        builder.append("</tr><tr>");
        builder.append("<td></td>");
        builder.append("<td><input type=radio name='sel_mov' value='custom'> <button class=mvlst>By movie list</button></td>");
        builder.append("</tr>");
        builder.append("</table>");

        builder.append("<div class=buttons><button class=cncl>").append("Cancel").append("</button>");
        builder.append("<button class=add>").append("Add to Queue").append("</button></div>");

        builder.append("</div></div>");

        return builder.toString();
    }

}
