/*
 * Switches the session to another user. The posted admin password is encrypted and sent, together
 * with the target username and the caller's remote host, to the setting session. The returned
 * session id and username are then passed to ProtectionManager.authUser. The JSON reply carries
 * the home page URL, the new session id, the username and whether a password change is required.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ProtectionManager;
import com.mivalix.common.StringUtility;
import com.mivalix.remote.dto.setting.AuthLogInAsAnotherUserRequestDTO;
import com.mivalix.remote.dto.setting.AuthLogInAsAnotherUserResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.URLink;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "log_in_as")
public class LogInAsAnotherUser extends PostCommand {

	@Autowired
	private SettingSession mSettingSession;

	public void execute(CommandParameters aParams) {
		aParams.getResponse().setContentType("application/json");
		AuthLogInAsAnotherUserRequestDTO aRequestDTO = new AuthLogInAsAnotherUserRequestDTO();
		aRequestDTO.setHostname(aParams.getRequest().getRemoteHost());
		// Encrypted with StringUtility.encrypt, the same routine JsonSaveUser applies to passwords
		// it saves.
		aRequestDTO.setPassword(StringUtility.encrypt(aParams.getString("adminpassword")));
		aRequestDTO.setUsername(aParams.getString("user"));
		AuthLogInAsAnotherUserResponseDTO aResponseDTO = ok(mSettingSession.authLogInAsAnotherUser(aRequestDTO));
		// Registration happens before the reply is built, so the session id sent to the client has
		// already been handed to ProtectionManager.
		ProtectionManager.authUser(aResponseDTO.getSessionId(), aResponseDTO.getUsername());
		try {
			JSONStringer json = new JSONStringer();
			json.object();
			json.key("url").value(URLink.link("home").url());
			json.key("sessionid").value(aResponseDTO.getSessionId());
			json.key("username").value(aResponseDTO.getUsername());
			json.key("chg_password").value(aResponseDTO.isChangePassword());
			json.endObject();
			aParams.getOut().println(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException("Unable to send response to client.");
		}
	}
}
