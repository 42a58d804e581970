/*
 * Handles the "sign_out" command: it sends the current username and session id from InstanceData
 * to the setting session. ProtectionManager.logout is called only after ok() returns, because ok()
 * throws when the response carries errors.
 */
package com.mivalix.view;

import com.mivalix.common.InstanceData;
import com.mivalix.common.ProtectionManager;
import com.mivalix.remote.dto.setting.SignOutRequestDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "sign_out")
public class SignOut extends Command {

  // Injected beans
  @Autowired private SettingSession mSettingSession;
  @Autowired private InstanceData mInstanceData;

  /** Sign the user out of the system. */
  @Override
  public void execute(CommandParameters aParams) {
    SignOutRequestDTO aRequestDTO = new SignOutRequestDTO();
    aRequestDTO.setUsername(mInstanceData.getUsername());

    String aSessionId = mInstanceData.getSessionId();
    aRequestDTO.setSessionId(aSessionId);
    ok(mSettingSession.signOut(aRequestDTO));
    // Uses the session id captured above, so the local logout targets the same session that was
    // named in the request.
    ProtectionManager.logout(aSessionId);
  }
}
