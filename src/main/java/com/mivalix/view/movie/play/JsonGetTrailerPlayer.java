/*
 * Answers a trailer play request. The movie id, file name, title, year and client capabilities go
 * to the movie session. The returned trailer info becomes player markup and a JSON object with
 * title, file, player type and an optional quality selector. Unlike the movie player command, it
 * sends no track lists, position or cansave key.
 */
package com.mivalix.view.movie.play;

import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.movie.GetTrailerPlayInfoRequestDTO;
import com.mivalix.remote.dto.movie.GetTrailerPlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.TrailerPlayInfoDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_trailer_player")
public class JsonGetTrailerPlayer
    extends JsonGetPlayer
{
    @Override
    public void work(final CommandParameters params)
    {
        Long aMovieId = params.getLong("mid");
        String aFilename = params.getString("fn");
        String aTitle = params.getString("t");
        Integer aYear = params.getInteger("y");
        boolean aSupportsHLS = params.getBoolean("hls");
        boolean aSupportsVLC = params.getBoolean("vlc");

        // Send the request to the back end to get the movie trailer...
        GetTrailerPlayInfoRequestDTO aRequestDTO = new GetTrailerPlayInfoRequestDTO();
        aRequestDTO.setMovieId(aMovieId);
        aRequestDTO.setFilename(aFilename);
        aRequestDTO.setTitle(aTitle);
        aRequestDTO.setYear(aYear);
        aRequestDTO.setSupportHLS(aSupportsHLS);
        aRequestDTO.setSupportVLC(aSupportsVLC);
        GetTrailerPlayInfoResponseDTO aResponseDTO =
            this.ok(mMovieSession.getTrailerPlayInfo(aRequestDTO));
        
        // Get the response information...
        TrailerPlayInfoDTO aPlayInfo = aResponseDTO.getTrailerPlayInfoDTO();
        // Passing false and null means toHtml never changes an HLS stream's quality for trailers;
        // it only reads the stream's index URL.
        String aHtml =
            this.toHtml(
                aPlayInfo.getMediaPlayer(),
                aPlayInfo.getFile(),
                false,
                null);
        
        try
        {
            // Build the response to the client...
            JSONStringer aJson = new JSONStringer();
            aJson.object();
    
            aJson.key("src").value(aHtml);
            // The year is appended in parentheses when present, so title T with year 1999 gives T
            // (1999); without a year only the title is sent.
            aJson.key("title").value(aPlayInfo.getMovieTitle() + (aPlayInfo.getMovieYear() != null ? " (" + aPlayInfo.getMovieYear() + ")" : ""));
            aJson.key("mid").value(aPlayInfo.getMovieId());
            aJson.key("file").value(aPlayInfo.getFile());
            // Same precedence as for movies: hls beats vlc, and video is the fallback.
            aJson.key("ptype").value((aSupportsHLS ? "hls" : aSupportsVLC ? "vlc" : "video"));
    
            // The quality selector has one anchor per StreamQuality constant, with the one whose
            // name equals the returned quality marked selected; it is omitted when no quality came
            // back.
            if(aPlayInfo.getQuality() != null)
            {
                aJson.key("hlsqty").value(aPlayInfo.getQuality());
    
                StringBuffer aQualityButtons = new StringBuffer("<span class=qtybtns>");
    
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
    
            aJson.endObject();
        
            params.getOut().println(aJson.toString());
        }
        catch(JSONException aException)
        {
            // JSON building errors are rethrown unchecked.
            throw new RuntimeException(aException);
        }
    }
}
