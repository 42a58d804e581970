/*
 * Forwards a playback position update to the movie session. The episode and movie ids, part, total
 * length and position are copied straight from the request parameters without conversion, and the
 * command writes no output of its own.
 */
package com.mivalix.view.movie.play;

import com.mivalix.remote.dto.movie.UpdatePositionRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.stereotype.Component;

@Component("update_position")
public class JsonUpdatePosition
    extends JsonCommand
{
    @Override
    public void work(final CommandParameters params)
    {
        // Get the request parameters...
        UpdatePositionRequestDTO aRequestDTO = new UpdatePositionRequestDTO();

        aRequestDTO.setEpisodeId(params.getLong("eid"));
        aRequestDTO.setMovieId(params.getLong("mid"));
        aRequestDTO.setPart(params.getInteger("part"));
        aRequestDTO.setMovieLength(params.getInteger("len"));
        aRequestDTO.setPosition(params.getInteger("pos"));

        // Send the interface requests to update location information...
        mMovieSession.updatePosition(aRequestDTO);
    }
}
