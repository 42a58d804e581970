/*
 * Answers a play request for a movie, episode or part. It forwards the request parameters to the
 * movie session and renders player markup through the inherited toHtml. It then prints one JSON
 * object holding that markup, the playback state, an optional quality selector and the subtitle
 * and audio track lists. The next flag is both sent to the back end and passed to toHtml, where it
 * makes an HLS stream take the quality the back end returned.
 */
package com.mivalix.view.movie.play;

import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.movie.AudioTrackDTO;
import com.mivalix.remote.dto.movie.GetMoviePlayInfoRequestDTO;
import com.mivalix.remote.dto.movie.GetMoviePlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.PlayMovieInfoDTO;
import com.mivalix.remote.dto.movie.SubtitleTrackDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("getplayer")
public class JsonGetMoviePlayer
    extends JsonGetPlayer
{
    @Override
    public void work(final CommandParameters params)
    {
        Long aMovieId = params.getLong("mid");
        Long aEpisodeId = params.getLong("eid");
        Integer aPart = params.getInteger("part");
        boolean aNext = params.getBoolean("next");
        String aQuality = params.getString("qty");
        boolean aSupportsHLS = params.getBoolean("hls");
        boolean aSupportsVLC = params.getBoolean("vlc");

        // Send the request to the back end to get the movie play info...
        GetMoviePlayInfoRequestDTO aRequestDTO = new GetMoviePlayInfoRequestDTO();
        aRequestDTO.setMovieId(aMovieId);
        aRequestDTO.setEpisodeId(aEpisodeId);
        aRequestDTO.setPart(aPart);
        aRequestDTO.setNext(aNext);
        aRequestDTO.setHlsQuality(aQuality);
        aRequestDTO.setSupportsHLS(aSupportsHLS);
        aRequestDTO.setSupportsVLC(aSupportsVLC);
        GetMoviePlayInfoResponseDTO aResponseDTO =
            this.ok(mMovieSession.getMoviePlayInfo(aRequestDTO));

        // Get the response information...
        PlayMovieInfoDTO aPlayInfo = aResponseDTO.getPlayMovieInfoDTO();
        // aNext becomes updateHlsStreamUsingPreviousQuality, so moving to the next item during HLS
        // playback reapplies the returned quality, which may be null.
        String aHtml = this.toHtml(
            aPlayInfo.getMediaPlayer(),
            aPlayInfo.getFile(),
            aNext,
            aPlayInfo.getQuality());
    
        try
        {
            // Build the response to the client...
            JSONStringer aJson = new JSONStringer();
            aJson.object();
    
            aJson.key("src").value(aHtml);
            aJson.key("title").value(aPlayInfo.getTitle());
            aJson.key("mid").value(aPlayInfo.getMovieId());
            aJson.key("eid").value(aPlayInfo.getEpisodeId());
            aJson.key("part").value(aPlayInfo.getPart());
            aJson.key("pos").value(aPlayInfo.getPosition());
            aJson.key("more").value(aPlayInfo.isMore());
            aJson.key("file").value(aPlayInfo.getFile());
            aJson.key("ai").value(aPlayInfo.getAudioTrackIndex());
            aJson.key("si").value(aPlayInfo.getSubtitleIndex());
            aJson.key("dl").value(aPlayInfo.getDeinterlace());
            aJson.key("ar").value(aPlayInfo.getAspectRatio());
            // Always true for movies; the trailer command sends no cansave key.
            aJson.key("cansave").value(true);
            aJson.key("hideloc").value(aPlayInfo.isHideMediaLocations());
            // HLS takes precedence: hls=true with vlc=true gives hls, vlc=true alone gives vlc,
            // and neither gives video.
            aJson.key("ptype").value((aSupportsHLS ? "hls" : aSupportsVLC ? "vlc" : "video"));
    
            // hlsqty and hlsselect are sent only when the back end returned a quality.
            if(aPlayInfo.getQuality() != null)
            {
                aJson.key("hlsqty").value(aPlayInfo.getQuality());
    
                StringBuffer aQualityButtons = new StringBuffer("<span class=qtybtns>");
    
                // One anchor per StreamQuality constant, in declaration order, with the constant
                // name in nm and its toString as the label; only the constant whose name equals
                // the returned quality also gets the selected class.
                for(StreamQuality aStreamQuality : StreamQuality.values())
                {
                    aQualityButtons.append("<a nm=");
                    aQualityButtons.append(aStreamQuality.name());
                    aQualityButtons.append(" class='qb");

                    if(aStreamQuality.name().equals(aPlayInfo.getQuality()))
                    {
                        aQualityButtons.append(" selected");
                    }
                    
                    aQualityButtons.append("'><nobr>");
                    aQualityButtons.append(aStreamQuality.toString());
                    aQualityButtons.append("</nobr></a>");
                }
                aQualityButtons.append("</span>");
    
                aJson.key("hlsselect").value(aQualityButtons.toString());
            }
    
            aJson.key("strks").array();
    
            // A fixed first entry with id -1 and description off comes before the real subtitle
            // tracks; the audio list below starts the same way.
            aJson.object();
            aJson.key("id").value(-1l);
            aJson.key("desc").value("off");
            aJson.endObject();
    
            for(SubtitleTrackDTO aDTO : aPlayInfo.getSubtitleTrackDTOs())
            {
                aJson.object();
                
                // Ids below 1000 are sent zero based...
                aJson.key("id").value(aDTO.getID() < 1000 ? (aDTO.getID() - 1) : aDTO.getID());
                aJson.key("desc").value(aDTO.getDescription());
                aJson.key("lang").value(aDTO.getLanguageCode());
                aJson.key("isdefault").value(aDTO.isDefault());
                aJson.key("isforced").value(aDTO.isForced());
                aJson.key("file").value(aDTO.getFile());
    
                aJson.endObject();
            }

            aJson.endArray();
    
            aJson.key("atrks").array();
    
            aJson.object();
            aJson.key("id").value(-1l);
            aJson.key("desc").value("off");
            aJson.endObject();
    
            for(AudioTrackDTO aDTO : aPlayInfo.getAudioTrackDTOs())
            {
                aJson.object();
        
                // Ids below 1000 are sent zero based...
                aJson.key("id").value(aDTO.getID() < 1000 ? (aDTO.getID() - 1) : aDTO.getID());
                aJson.key("desc").value(aDTO.getDescription());
                
                aJson.endObject();
            }
    
            aJson.endArray();
    
            aJson.endObject();
        
            params.getOut().println(aJson.toString());
        }
        catch(JSONException aException)
        {
            // JSON building errors are rethrown unchecked because work declares no checked
            // exceptions.
            throw new RuntimeException(aException);
        }
    }
}
