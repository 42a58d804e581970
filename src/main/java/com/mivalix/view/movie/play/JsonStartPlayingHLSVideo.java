/*
 * Applies a client-chosen quality and playback position, from qty and pos, to the session's
 * current HLS stream and reports OK. When no stream state exists it does nothing and adds no
 * success message.
 */
package com.mivalix.view.movie.play;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.StreamState;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("start_hls_video")
public class JsonStartPlayingHLSVideo
    extends JsonCommand
{
    @Autowired
    private HttpLiveStreamManager mHttpLiveStreamManager;

    @Override
    public void work(final CommandParameters params)
    {
        StreamState aStreamState = mHttpLiveStreamManager.getStreamState(false);

        if(aStreamState != null)
        {
            aStreamState.updateStream(
                params.getString("qty"),
                params.getFloat("pos"));
            
            this.addSuccessMessage(params, "OK");
        }
    }
}
