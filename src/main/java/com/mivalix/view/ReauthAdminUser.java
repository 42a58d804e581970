/*
 * Handles the "reauthadmin" command: it sends the encrypted password and the remote host to the
 * setting session to re-check the admin credentials. It then registers the returned session id
 * under the fixed name "admin" and replies with a JSON object holding only that session id.
 */
package com.mivalix.view;

import com.mivalix.common.ProtectionManager;
import com.mivalix.common.StringUtility;
import com.mivalix.remote.dto.setting.ReauthUserRequestDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "reauthadmin")
public class ReauthAdminUser extends PostCommand {

  // Injected beans
  @Autowired private SettingSession mSettingSession;

  /**
   * Perform a password reauthentication of the admin user with the system to verify the
   * credentials.
   */
  @Override
  public void execute(CommandParameters aParams) {
    // Set the content type
    aParams.getResponse().setContentType("application/json");

    ReauthUserRequestDTO aRequestDTO = new ReauthUserRequestDTO();
    aRequestDTO.setHostname(aParams.getRequest().getRemoteHost());
    // No username is set, so the request carries only the host and the encrypted password.
    aRequestDTO.setPassword(StringUtility.encrypt(aParams.getString("password")));

    ReauthUserResponseDTO aResponseDTO = ok(mSettingSession.reauthAdminUser(aRequestDTO));

    // The name is fixed to "admin" because ReauthUserResponseDTO carries only a session id.
    ProtectionManager.authUser(aResponseDTO.getSessionId(), "admin");

    try {
      JSONStringer aStringer = new JSONStringer();
      aStringer.object();
      aStringer.key("sessionid").value(aResponseDTO.getSessionId());
      aStringer.endObject();
      aParams.getOut().println(aStringer.toString());

    } catch (JSONException aJsonException) {
      throw new RuntimeException("Unable to send response to client.");
    }
  }
}
