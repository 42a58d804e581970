/*
 * Deletes a user by the userid parameter through the setting session and writes back a JSON object
 * whose userid comes from the response. Any failure, from the parameter, ok(), the session or the
 * JSON writing, is caught and replaced by a RuntimeException carrying only a fixed message.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.setting.DeleteUserRequestDTO;
import com.mivalix.remote.dto.setting.DeleteUserResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("delete_user")
public class JsonDeleteUser extends JsonCommand {
    @Autowired
    private SettingSession mSettingSession;

    @Override
    public void work(CommandParameters aParams) {
        try {
            DeleteUserRequestDTO aRequestDTO = new DeleteUserRequestDTO();
            aRequestDTO.setUserId(aParams.getLong("userid"));

            // ok() is applied before the response is used, so a failed delete throws here and
            // never reaches the JSON output.
            DeleteUserResponseDTO aResponseDTO = ok(mSettingSession
                    .deleteUser(aRequestDTO));

            try {
                JSONStringer json = new JSONStringer();
                json.object();
                json.key("userid").value(aResponseDTO.getUserId());
                json.endObject();
                aParams.getOut().println(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to delete user.");
        }
    }
}
