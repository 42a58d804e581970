/*
 * Builds the "log in as another user" dialog as JSON {html}. It fetches the selectable user names
 * from SettingSession.getLogInAsInfo through ok(...) and refuses to build a dialog when there are
 * none. The dialog offers a select list of the escaped names and an admin password field, both
 * marked validate=required, plus OK and Cancel buttons. escapeHtml is applied to every name before
 * it goes into the markup.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.setting.User;
import com.mivalix.remote.dto.setting.GetLogInAsInfoResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "get_log_in_as_dlg")
public class JsonGetLogInAsDialog extends JsonCommand {

	@Autowired
	private SettingSession mSettingSession;

	@Override
	public void work(CommandParameters aParams) {

		GetLogInAsInfoResponseDTO aResponseDTO = ok(mSettingSession.getLogInAsInfo());

		// A null or empty name list throws before any output is written, so the response carries
		// no dialog.
		if (aResponseDTO.getNames() == null || aResponseDTO.getNames().size() == 0) {
			throw new RuntimeException("No users exists.");
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<div class=log_in_as_dlg><div class=_ms_move_>Log In As Another User</div><div class=content>");

		sb.append("<div class=error style='display:none'></div>");

		sb.append("<div><table><tr><td><nobr>Log in as:</nobr></td>");
		sb.append("<td><select name=user validate=required>");
		// The preselected placeholder option has the value select_user, so it is the submitted
		// value until a real user is chosen.
		sb.append("<option value=select_user selected>&lt;Select a user&gt;</option>");

		for (String aName : aResponseDTO.getNames()) {
			// Each name is escaped for both the value attribute and the visible text, so quotes or
			// angle brackets in a name cannot close the attribute or the tag.
			sb.append("<option value=\"").append(escapeHtml(aName)).append("\">").append(escapeHtml(aName)).append("</option>");
		}
		sb.append("</select></td></tr>");

		sb.append("<tr><td><nobr>Admin Password:</nobr></td>");
		// The password input's maxlength comes from User.PASSWORD_MAX_LENGTH.
		sb.append("<td><input maxlength=").append(User.PASSWORD_MAX_LENGTH).append(" validate=required type=password name=adminpassword></td></tr>");
		sb.append("</table></div>");

		sb.append("<div class=buttons><button class=ok value=submit>OK</button><button class=cancel>Cancel</button></div>");

		sb.append("</div></div>");

		try {
			JSONStringer json = new JSONStringer();
			// The whole dialog markup is sent as one string under "html".
			json.object().key("html").value(sb.toString());
			json.endObject();
			aParams.getOut().println(json.toString());
		}
		catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * String.valueOf turns a null name into the text "null". Both quote kinds are escaped, so the
	 * result fits inside single- or double-quoted attributes. For example, Tom & "Jo" becomes Tom
	 * &amp; &quot;Jo&quot;.
	 */
	private static String escapeHtml(String aText) {
		String aValue = String.valueOf(aText);
		StringBuilder sb = new StringBuilder(aValue.length());
		for (char c : aValue.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
