/*
 * Handles the "auth" command: builds a request from the posted username, encrypted password,
 * remember-me flag and the caller's remote host, sends it through the setting session, and
 * registers the returned session id and username with ProtectionManager. It then replies with a
 * JSON object holding the home URL, session id, username and change-password flag.
 */
package com.mivalix.view;

import com.mivalix.common.ProtectionManager;
import com.mivalix.common.StringUtility;
import com.mivalix.remote.dto.setting.AuthUserRequestDTO;
import com.mivalix.remote.dto.setting.AuthUserResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "auth")
public class AuthUser extends PostCommand {
  // Beans injected
  @Autowired private SettingSession mSettingSession;

  /** Attempting to authenticate a user with the system. */
  @Override
  public void execute(CommandParameters aParams) {
    // Set the content type
    aParams.getResponse().setContentType("application/json");

    AuthUserRequestDTO aRequestDTO = new AuthUserRequestDTO();
    aRequestDTO.setHostname(aParams.getRequest().getRemoteHost());
    // Only the password goes through StringUtility.encrypt; the username is sent as given.
    aRequestDTO.setPassword(StringUtility.encrypt(aParams.getString("password")));
    aRequestDTO.setUsername(aParams.getString("username"));
    aRequestDTO.setRememberMe(aParams.getBoolean("rememberme"));

    AuthUserResponseDTO aResponseDTO = ok(mSettingSession.authUser(aRequestDTO));

    // Runs only after ok() returns, and binds the session id to the username so that later
    // ProtectionManager.getUserBySessionId lookups find this user.
    ProtectionManager.authUser(aResponseDTO.getSessionId(), aResponseDTO.getUsername());
    try {
      JSONStringer aStringer = new JSONStringer();
      aStringer.object();
      // URLink builds the base web address plus "?action=home".
      aStringer.key("url").value(URLink.link("home").url());
      aStringer.key("sessionid").value(aResponseDTO.getSessionId());
      aStringer.key("username").value(aResponseDTO.getUsername());
      aStringer.key("chg_password").value(aResponseDTO.isChangePassword());

      aStringer.endObject();
      aParams.getOut().println(aStringer.toString());

    } catch (JSONException aJsonException) {
      throw new RuntimeException("Unable to send response to client.");
    }
  }
}
