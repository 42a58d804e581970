/*
 * Saves one player setting for a movie or episode. The code in s selects a PlayerSetting, and v is
 * sent as an integer for audio and subtitle settings and as a string for all others.
 */
package com.mivalix.view.movie.play;

import com.mivalix.domain.movie.PlayerSetting;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("update_player_setting")
public class JsonUpdatePlayerSetting
    extends JsonCommand
{
    @Override
    public void work(final CommandParameters params)
    {
        // Get the request parameters...
        UpdatePlayerSettingRequestDTO aRequestDTO = new UpdatePlayerSettingRequestDTO();
        PlayerSetting aSetting = PlayerSetting.fromCode(params.getString("s"));

        aRequestDTO.setMovieId(params.getLong("mid"));
        aRequestDTO.setEpisodeId(params.getLong("eid"));
        aRequestDTO.setPlayerSetting(aSetting);

        // Build and send the request
        if(aSetting != null)
        {
            // Audio and subtitle settings carry a numeric value; every other setting is sent as
            // text.
            if(aSetting.isAudio() || aSetting.isSubtitle())
            {
                aRequestDTO.setIntegerValue(params.getInteger("v"));
            }
            else
            {
                aRequestDTO.setStringValue(params.getString("v"));
            }

            this.ok(mMovieSession.updatePlayerSetting(aRequestDTO));
        }
    }
}
