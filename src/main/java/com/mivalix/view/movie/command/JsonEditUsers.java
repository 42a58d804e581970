/*
 * Builds the user maintenance panel. work asks the setting session for the users, passes the
 * response through ok(), renders it with toHtml and prints JSON with the markup under src. toHtml
 * writes a title bar with a Close button, a one-column table with one row per user, and a hidden
 * template row. The same toRowHtml writes both the real rows and the template, so they stay
 * identical in shape.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.GetUsersResponseDTO;
import com.mivalix.remote.dto.setting.GetUsersRequestDTO;
import com.mivalix.remote.dto.setting.UserDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("edit_users")
public class JsonEditUsers extends JsonCommand {
    @Autowired
    private SettingSession mSettingSession;

    @Override
    public void work(CommandParameters aParams) {
        // Unlike the other commands, only JSON errors are caught here, so a failure from getUsers
        // (e.g. "Permission denied") is thrown by ok().
        GetUsersRequestDTO aRequestDTO = new GetUsersRequestDTO();
        GetUsersResponseDTO aResponseDTO = ok(mSettingSession
                .getUsers(aRequestDTO));

        // A JSONException is wrapped in a RuntimeException that keeps the original as its cause.
        try {
            JSONStringer json = new JSONStringer();
            json.object();
            json.key("src").value(toHtml(aResponseDTO));
            json.endObject();
            aParams.getOut().println(json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String toHtml(GetUsersResponseDTO aResponseDTO) {
        StringBuilder html = new StringBuilder();

        // Title bar
        html.append("<div class=_mtop>");
        html.append("<div class=title>Users</div>");
        html.append("<div class=buttons>");
        html.append("<button class=close title=\"Close\">Close</button>");
        html.append("</div>");
        html.append("</div>");

        html.append("<div class=_ulists>");
        html.append("<div class=_hdr2>Maintain Users</div>");
        html.append("<p><button class=_new_user>New</button></p>");
        html.append("<table class=_outer><tr><td>");
        html.append("<table class='_outline _ul'>");
        html.append("<tr><th>Name</th></tr>");

        for (UserDTO aDTO : aResponseDTO.getUserDTOs()) {
            toRowHtml(html, aDTO.getId(), aDTO.getName());
        }

        html.append("</table>");
        html.append("</td></tr></table>");

        // Prototype row for another user
        html.append("<div class=_prototype_row_ style='display:none'><table>");
        // Id 0 and an empty name give the blank template row.
        toRowHtml(html, 0L, "");
        html.append("</table></div>");
        // This closes the _ulists div opened before the header.
        html.append("</div>");

        return html.toString();
    }

    /**
     * Each row stores the user id in a hidden userid input and shows the name, escaped by
     * HtmlUtility.convertNoBr, inside a _nm link. There is no edit flag here, so every row gets
     * the link.
     */
    private void toRowHtml(StringBuilder html, Long aId, String aName) {
        html.append("<tr><td>");
        html.append("<input type=hidden name=userid value=");
        html.append(aId);
        html.append("><a class=_nm href=#>");
        html.append(HtmlUtility.convertNoBr(aName));
        html.append("</a>");
        html.append("</td></tr>");
    }
}
