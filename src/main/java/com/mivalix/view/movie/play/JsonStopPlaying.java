/*
 * Ends HLS playback by destroying the current stream state after a debug line. When no stream
 * state exists nothing is destroyed, and the command writes no output of its own in either case.
 */
package com.mivalix.view.movie.play;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.StreamState;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("stop_playing")
public class JsonStopPlaying
    extends JsonCommand
{
    @Autowired
    private HttpLiveStreamManager mHttpLiveStreamManager;

    @Override
    public void work(final CommandParameters params)
    {
        HttpLiveStreamManager.debug("Stop Playing");

        StreamState aStreamState = mHttpLiveStreamManager.getStreamState(false);

        if(aStreamState != null)
        {
            aStreamState.destroy();
        }
    }
}
