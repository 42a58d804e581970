/*
 * Answers a request for a movie's seasons tab with a JSON object holding "src", "id" and the title
 * "Episodes". The HTML has a selector with one entry per season, with the response's current
 * season marked "selected", followed by that season's episode table. The table comes from the
 * inherited loadEpisodesForSeason. Passing the seasons response to that method requires
 * LoadSeasonsResponseDTO to be a subtype of LoadSeasonResponseDTO.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.LoadSeasonsRequestDTO;
import com.mivalix.remote.dto.movie.LoadSeasonsResponseDTO;
import com.mivalix.remote.dto.movie.SeasonDescDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

/**
 * Load seasons
 */

@Component("load_seasons")
public class JsonLoadSeasons extends JsonLoadSeason
{
    @Override
    public void work(
        CommandParameters aParams)
    {
        try
        {
            LoadSeasonsRequestDTO aRequestDTO = new LoadSeasonsRequestDTO();
            // The movie id comes from "mid" here rather than "id".
            aRequestDTO.setMovieId(aParams.getLong("mid"));
            Long aEpisodeId = aParams.getLong("eid");
            aRequestDTO.setEpisodeId(aEpisodeId);

            LoadSeasonsResponseDTO aResponseDTO = ok(mMovieSession.loadSeasons(aRequestDTO));
            try
            {
                JSONStringer json = new JSONStringer();
                json.object();
                createJsonObject(json, aEpisodeId, aResponseDTO);
                json.endObject();
                aParams.getOut().println(json.toString());
            }
            catch (JSONException e)
            {
                // The outer catch handles this too, so JSON errors end in the same error message.
                throw new RuntimeException(e);
            }

        }
        catch (Exception e)
        {
            addErrorMessage(aParams, "Unable to load episode data.");
        }
    }

    /**
     * This must be called between json.object() and json.endObject(), because it writes only keys
     * and values.
     */
    void createJsonObject(JSONStringer json, Long aEpisodeId, LoadSeasonsResponseDTO aResponseDTO) throws JSONException
    {
        json.key("src").value(constructEpisodeTab(aResponseDTO, aEpisodeId));
        json.key("id").value(aResponseDTO.getMovieId());
        json.key("title").value("Episodes");
    }

    /**
     * Construct the HTML fragment that lists the seasons, followed by the
     * episodes of the selected season.
     */
    private String constructEpisodeTab(LoadSeasonsResponseDTO aResponseDTO, Long aEpisodeId)
    {
        StringBuilder html = new StringBuilder();

        html.append("<div class=snstab>");
        html.append("<div class=snsph><div class=snsgrp>");
        html.append("<div class=lbl>Seasons</div>");

        for (SeasonDescDTO aSeasonDesc : aResponseDTO.getSeasonDescDTOs())
        {
            html.append("<div class='e");
            // If the response's season number is 2, only that season's entry gets the class "e
            // selected".
            if (aResponseDTO.getSeasonNumber() == aSeasonDesc.getSeasonNumber())
            {
                html.append(" selected");
            }
            html.append("'");
            // Seasons with no availability text get no title tooltip.
            if (aSeasonDesc.getEpisodeAvailableText() != null)
            {
                html.append(" title=\"");
                html.append(HtmlUtility.convertNoBr(aSeasonDesc.getEpisodeAvailableText()));
                html.append(" \"");
            }
            html.append(">");
            html.append(aSeasonDesc.getSeasonNumber());
            html.append("</div>");
        }
        html.append("</div></div>");

        // The episode table sits inside the snstab div, after the season selector, and is closed
        // by the div that follows.
        loadEpisodesForSeason(aResponseDTO, html, aEpisodeId);
        html.append("</div>");
        return html.toString();
    }
}
