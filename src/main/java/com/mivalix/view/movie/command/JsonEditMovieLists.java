/*
 * Builds the movie-list maintenance panel. work fetches the user's lists from the movie session,
 * renders them with toHtml, and returns JSON with that markup under src and the current username
 * under username. toHtml writes a title bar, a table with one row per list, up/down arrow links,
 * and a hidden template row. Every row, including the template, is written by toRowHtml, so all
 * rows share one layout.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.setting.User;
import com.mivalix.remote.dto.movie.GetMovieListsForUserRequestDTO;
import com.mivalix.remote.dto.movie.GetMovieListsForUserResponseDTO;
import com.mivalix.remote.dto.movie.UpdateMovieListDescDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("edit_movie_lists")
public class JsonEditMovieLists extends JsonCommand {
    @Override
    public void work(CommandParameters aParams) {
        try {
            GetMovieListsForUserRequestDTO aRequestDTO = new GetMovieListsForUserRequestDTO();
            // The request is sent with no fields set, and nothing is read from aParams; which
            // lists come back is left to the session.
            GetMovieListsForUserResponseDTO aResponseDTO = mMovieSession
                    .getMovieListsForUser(aRequestDTO);

            try {
                JSONStringer json = new JSONStringer();
                json.object();
                json.key("src").value(toHtml(aResponseDTO));
                json.key("username").value(mInstanceData.getUsername());
                json.endObject();
                aParams.getOut().println(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to load CSM information.");
        }
    }

    private String toHtml(GetMovieListsForUserResponseDTO aResponseDTO) {
        StringBuilder html = new StringBuilder();

        // The user from mInstanceData only decides the wording of the Hide column header; it does
        // not change the rows.
        User aUser = mInstanceData.getUser();

        // Title bar
        html.append("<div class=_mtop>");
        html.append("<div class=title>Movie Lists</div>");
        html.append("<div class=buttons>");
        html.append("<button class=save title=\"Save changes\">Save</button>");
        html.append("<button class=cancel title=\"Cancel changes\">Cancel</button>");
        html.append("</div>");
        html.append("</div>");

        html.append("<div class=_mlists>");
        html.append("<div class=_hdr2>Maintain Movie Lists</div>");
        html.append("<p><button class=_new_ml>New</button></p>");
        html.append("<p>The first unhidden movie list is the default list.</p>");
        html.append("<table class=_outer><tr><td>");
        html.append("<table class='_outline _ml'>");
        html.append("<tr><th>Name</th>");

        if (aUser.isAdmin()) {
            html.append("<th class=_center title='Hide list from all users'>Hide List<br>From All Users</th>");
        } else {
            html.append("<th class=_center title='Hide list from user'>Hide<br>List</th>");
        }

        html.append("<th class=_center></th></tr>");

        for (UpdateMovieListDescDTO aDTO : aResponseDTO
                .getUpdateMovieListDescDTOs()) {
            toRowHtml(html, aDTO.getListId(), aDTO.getId(), aDTO.isAllowEdit(),
                    aDTO.getLabel(), aDTO.isHidden(), aDTO.isSystem());

        }

        html.append("</table>");
        html.append("</td><td>");
        html.append("<div class=updown><a class='_arrow _up' href=# />");
        html.append("<a class='_arrow _down' href=# /></div>");
        html.append("</td></tr></table>");

        // Prototype row for another movie list
        html.append("<div class=_prototype_row_ style='display:none'><table>");
        // Zero ids, an empty editable label and unchecked, non-system flags give a blank row that
        // can be fully edited.
        toRowHtml(html, 0L, 0L, true, "", false, false);
        html.append("</table>");
        html.append("</div>");
        return html.toString();
    }

    /**
     * Writes one table row. Hidden lomid and umlid inputs carry the two ids, and the label is
     * escaped with HtmlUtility.convertNoBr. aAllowEdit switches on the name link and the delete
     * icon, and leaves the checkbox writable.
     */
    private void toRowHtml(StringBuilder html, Long aListId,
            Long aUserMovieListId, boolean aAllowEdit, String aLabel,
            boolean aHidden, boolean aSystem) {
        html.append("<tr><td>");
        html.append("<input type=hidden name=lomid value=");
        html.append(aListId);
        html.append("><input type=hidden name=umlid value=");
        html.append(aUserMovieListId);
        html.append(">");
        if (aAllowEdit) {
            html.append("<a class=_nm href=#>");
        }
        html.append(HtmlUtility.convertNoBr(aLabel));
        if (aAllowEdit) {
            html.append("</a>");
        }
        html.append("</td><td class=_center>");
        // System lists get an empty cell with no hide checkbox; for example, aSystem true with
        // aHidden true still renders no checked box.
        if (!aSystem) {
            html.append("<input type=checkbox name=_hidden");
            // Lists the user may not edit keep the checkbox but mark it readonly.
            if (!aAllowEdit) {
                html.append(" readonly=readonly");
            }
            if (aHidden) {
                html.append(" checked=checked");
            }
            html.append(">");
        }
        html.append("</td>");
        html.append("<td>");
        if (aAllowEdit) {
            html.append("<a href=# class=_ml_del><img class=delete title='Delete List' width=20 height=20 src='/_si_/delete.png'></a>");
        }
        html.append("</td></tr>");
    }
}
