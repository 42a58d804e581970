/*
 * Shared base for the player commands that turns a media player description and a file into the
 * HTML player element. It also holds an injected HLS stream manager for HLS sources. Subclasses
 * call toHtml and embed its result in their JSON.
 */
package com.mivalix.view.movie.play;

import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.media.MediaPlayer;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.StreamState;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class JsonGetPlayer
    extends JsonCommand
{
    @Autowired
    protected HttpLiveStreamManager mHttpLiveStreamManager;

    /**
     * Picks one of four element forms, each with id _player_ at 500x282. VLC players get an
     * ActiveX object when the request source is IE and a plugin embed otherwise, both using the
     * converted file as MRL. HLS players get a video element pointing at the current stream's
     * index URL, and all others a video element whose src is the converted file. quality matters
     * only in the HLS case, and only when updateHlsStreamUsingPreviousQuality is true.
     */
    public String toHtml(
        final MediaPlayer mediaPlayer,
        final String file,
        final boolean updateHlsStreamUsingPreviousQuality,
        final String quality)
    {
        StringBuilder aBuilder = new StringBuilder();        
        // The converted file is the source for every branch except HLS, which takes its address
        // from the stream state instead.
        String aMRL = HtmlUtility.convertNoBr(file);
        
        if(mediaPlayer.isVlcURL() || mediaPlayer.isVlcAbsolutePath())
        {
            if(mInstanceData.getSource().isIE())
            {
                aBuilder.append("<object style='width:\"500px\";");
                aBuilder.append("height:\"282px\";padding:40px 0 0 0;margin:0;background-color:0;' id=_player_ ");
                aBuilder.append("codeBase='http://downloads.videolan.org/pub/videolan/vlc/last/win32/axvlc.cab' ");
                aBuilder.append("classid='clsid:9BE31822-FDAD-461B-AD51-BE1D1C159921' ");
                aBuilder.append("width=\"500\" height=\"282\">");
                aBuilder.append("<PARAM NAME=AutoLoop VALUE=0>");
                aBuilder.append("<PARAM NAME=autoplay VALUE=true>");
                aBuilder.append("<PARAM NAME=Controls VALUE=1>");
                aBuilder.append("<PARAM NAME=MRL VALUE=\"");
                aBuilder.append(aMRL);
                aBuilder.append("\">");
                aBuilder.append("</object>");
            }
            else
            {
                aBuilder.append("<embed style='margin: 40px 0 0 0;' id=_player_ type='application/x-vlc-plugin' ");
                aBuilder.append("pluginspage='http://www.videolan.org' ");
                aBuilder.append("width=500 height=282 controls=true ");
                aBuilder.append("autoplay=true mrl=\"");
                aBuilder.append(aMRL);
                aBuilder.append("\">");
                aBuilder.append("</embed>");
            }
        }
        else
        {
            if(mediaPlayer.isHLS())
            {
                StreamState aStreamState = mHttpLiveStreamManager.getStreamState(false);

                // When asked, the current stream is updated with the given quality and position 0
                // before its index URL is read.
                if(updateHlsStreamUsingPreviousQuality)
                {
                    aStreamState.updateStream(
                        quality,
                        0f);
                }

                aBuilder.append(String.format(
                    "<video style='margin:40px 0 0 0;' id=_player_ class=ios x-webkit-airplay=allow autoplay=true src=\"%s\" controls=true width=500 height=282>Your browser does not support the video tag.</video>",
                    aStreamState.getIndexUrl()));
            }
            else
            {
                aBuilder.append(String.format(
                    "<video style='margin:40px 0 0 0;' id=_player_ class=ios autoplay=true src=\"%s\" controls=true width=500 height=282>Your browser does not support the video tag.</video>",
                    aMRL));
            }
        }
        
        return aBuilder.toString();
    }
}
