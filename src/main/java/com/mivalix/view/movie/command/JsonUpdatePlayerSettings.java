/*
 * Saves player settings built from short request parameters and replies with a JSON status message
 * and an "err" flag. The status starts as a failure and flips to success only when the movie
 * session reports no error message. Any exception is logged together with the request URL instead
 * of propagating.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.UpdatePlayerSettingsRequestDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingsResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "playersettings")
public class JsonUpdatePlayerSettings extends JsonCommand {

	private Logger mLogger = Logger.getLogger(JsonUpdatePlayerSettings.class);

	public void work(CommandParameters aParams) {
		UpdatePlayerSettingsResponseDTO aResponseDTO = null;
		// Failure is the default, so every path that does not reach the success branch reports an
		// error.
		String aStatus = "Failed to save player settings.  See log for details.";
		boolean aError = true;
		try {

			UpdatePlayerSettingsRequestDTO aRequestDTO = new UpdatePlayerSettingsRequestDTO();
			aRequestDTO.setMovieId(aParams.getLong("i"));
			aRequestDTO.setEpisodeId(aParams.getLong("e"));
			aRequestDTO.setAspectRatio(aParams.getString("ar"));
			aRequestDTO.setSubtitleTrackIndex(aParams.getInteger("si"));
			aRequestDTO.setAudioTrackIndex(aParams.getInteger("ai"));
			aRequestDTO.setDeinterlace(aParams.getString("dl"));
			aRequestDTO.setAllEpisodes(aParams.getBoolean("all"));

			// A non-null first error message leaves the failure status and err=true in place.
			aResponseDTO = mMovieSession.updatePlayerSettings(aRequestDTO);
			if (aResponseDTO.getFirstErrorMesssage() == null) {
				aStatus = "Player settings saved successfully.";
				aError = false;
			}
		} catch (Exception e) {
			mLogger.error("Failed to update player settings: " + aParams.getRequest().getRequestURL(), e);
		}
		try {
			JSONStringer json = new JSONStringer();
			json.object().key("status").value(aStatus).key("err").value(aError);
			json.endObject();
			aParams.getOut().println(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
