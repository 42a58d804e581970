/*
 * Pages through the movie lists via the setting session and writes them as JSON. The output is a
 * "lists" array of {id, nm, rs} objects plus an "all" flag taken from whether the response is
 * complete.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.MovieListDTO;
import com.mivalix.remote.dto.setting.GetMovieListsRequestDTO;
import com.mivalix.remote.dto.setting.GetMovieListsResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_movie_lists")
public class JsonGetMovieLists extends JsonCommand {

    @Autowired
    private SettingSession mSettingSession;

    @Override
    public void work(CommandParameters aParams) {
        HttpServletRequest aRequest = aParams.getRequest();

        GetMovieListsRequestDTO aRequestDTO = new GetMovieListsRequestDTO();

        // Blank or whitespace-only parameters count as missing, so offset defaults to 0 and ct to
        // 15. A ct of " 20 " is stripped to 20, while a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        aRequestDTO.setOffset(Integer.valueOf(StringUtils.defaultString(StringUtils.stripToNull(aRequest.getParameter("offset")), "0")));
        aRequestDTO.setMaxResults(Integer.valueOf(StringUtils.defaultString(StringUtils.stripToNull(aRequest.getParameter("ct")), "15")));

        GetMovieListsResponseDTO aResponseDTO = ok(mSettingSession.getMovieLists(aRequestDTO));

        try {
            JSONStringer json = new JSONStringer();
            json.object().key("lists").array();

            for(MovieListDTO aDTO : aResponseDTO.getMovieListDTOs()) {
                json.object();
                json.key("id").value(aDTO.getListOfMoviesId());
                json.key("nm").value(aDTO.getLabel());
                // rs carries whether the list supports reverse sorting.
                json.key("rs").value(aDTO.isCapableReverseSort());

                json.endObject();
            }

            json.endArray();
            // all is written after the array closes, so it sits beside lists in the outer object.
            json.key("all").value(aResponseDTO.isComplete()).endObject();

            aParams.getOut().println(json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
