/*
 * Handles a POST that changes the user's password by sending the "currentpassword" and "password"
 * values to the setting session, then replying with a JSON object whose "msg" holds a fixed
 * success text.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.StringUtility;
import com.mivalix.remote.dto.setting.ChangePasswordRequestDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("change_password")
public class ChangePassword extends PostCommand
{
   @Autowired
   private SettingSession mSettingSession;

   @Override
   public void execute(CommandParameters aParams)
   {
      // The content type is set before anything is written, so the reply is labelled as JSON.
      aParams.getResponse().setContentType("application/json");
      
      ChangePasswordRequestDTO aRequestDTO = new ChangePasswordRequestDTO();
      aRequestDTO.setCurrentPassword(StringUtility.encrypt(aParams.getString("currentpassword")));
      aRequestDTO.setNewPassword(aParams.getString("password"));
      
      // The success reply is built only after this call returns normally.
      ok(mSettingSession.changePassword(aRequestDTO));
      
      try 
      {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object();
         aStringer.key("msg").value("Password successfully changed.");
         aStringer.endObject();
         aParams.getOut().println(aStringer.toString());      
      } catch (JSONException e) {
         // A JSON building error becomes an unchecked exception with a fixed message, and the
         // original exception is not attached.
         throw new RuntimeException("Unable to send response to client.");
      }
   }
}
