/*
 * Answers a season request with a JSON object whose "src" holds an HTML table of that season's
 * episodes and whose "id" holds the movie id. work reads the request parameters, calls the movie
 * session, and prints the JSON to the output. buildSeasonTable and loadEpisodesForSeason write the
 * table rows, and the subclass for the seasons tab reuses them. When the requested episode is
 * among the rows, its details from loadEpisodeDetails are added right after that row.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.EpisodeDescDTO;
import com.mivalix.remote.dto.movie.LoadSeasonRequestDTO;
import com.mivalix.remote.dto.movie.LoadSeasonResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

/**
 *
 * Load season
 */
@Component("load_season")
public class JsonLoadSeason extends JsonLoadEpisode
{
    /**
     * Row classes that give the table its alternating stripes.
     */
    private static final String EVEN_CLASS = "even";
    private static final String ODD_CLASS = "odd";

    @Override
    public void work(
        CommandParameters aParams)
    {
        try
        {
            LoadSeasonRequestDTO aRequestDTO = new LoadSeasonRequestDTO();
            // This command reads the movie id from "id" and the season from "sn", while the
            // seasons command reads the movie id from "mid".
            aRequestDTO.setMovieId(aParams.getLong("id"));
            aRequestDTO.setSeasonNumber(aParams.getInteger("sn"));
            Long aEpisodeId = aParams.getLong("eid");
            aRequestDTO.setEpisodeId(aEpisodeId);

            LoadSeasonResponseDTO aResponseDTO = ok(mMovieSession.loadSeason(aRequestDTO));
            try
            {
                JSONStringer json = new JSONStringer();
                json.object();
                json.key("src").value(buildSeasonTable(aResponseDTO, aEpisodeId));
                json.key("id").value(aResponseDTO.getMovieId());
                json.endObject();
                aParams.getOut().println(json.toString());
            }
            catch (JSONException e)
            {
                // This wrapped exception is caught by the outer catch below, so a JSON failure
                // gives the same error message as a failed session call.
                throw new RuntimeException(e);
            }
        }
        catch (Exception e)
        {
            // The error message is the only output in this case, because any exception raised
            // before the println means no JSON was written.
            addErrorMessage(aParams, "Unable to load episode data.");
        }
    }

    /**
     * The response must come from a loadSeason call, which supplies the episode list, the
     * progress-bar flag and the matched episode id.
     */
    public String buildSeasonTable(LoadSeasonResponseDTO aResponseDTO, Long aEpisodeId)
    {
        StringBuilder html = new StringBuilder();
        loadEpisodesForSeason(aResponseDTO, html, aEpisodeId);
        return html.toString();
    }

    protected void loadEpisodesForSeason(LoadSeasonResponseDTO aResponseDTO, StringBuilder html, Long aEpisodeId)
    {
        // The first row is "odd". For three episodes the rows are odd, even, odd.
        String aType = ODD_CLASS;
        html.append("<table class=fcs_sns>");
        for (EpisodeDescDTO aEpDesc : aResponseDTO.getEpisodeDescDTOs())
        {
            html.append("<tr class=\"eprow ").append(aType).append("\" eid=")
                .append(aEpDesc.getEpisodeId()).append(">");

            html.append("<td>");
            html.append("<table class=fcs_sns_inner><tr>");

            html.append("<td class=\"enum val\">")
                .append(HtmlUtility.convertNoBr(aEpDesc.getEpisodeNumber())).append("</td>");

            html.append("<td>");
            if (aEpDesc.isEpisodePlayable())
            {
                html.append("<div title=\"Click to play episode\" class=play></div>");
            }
            html.append("</td>");

            // The title cell carries the "Click to toggle details" hint.
            html.append("<td class=\"title val\" title=\"Click to toggle details\">").append(HtmlUtility.convertNoBr(aEpDesc.getEpisodeTitle())).append("</td>");

            html.append("<td class=\"epairdt val\" title=\"Aired date\">");
            if (aEpDesc.getEpisodeAirDate() != null)
            {
                html.append(HtmlUtility.convertNoBr(DateUtility.formatDate(aEpDesc.getEpisodeAirDate())));
            }
            html.append("</td>");

            // The meter column is added to every row or to none, so all rows keep the same number
            // of cells.
            if (aResponseDTO.isShowPercentCompleteProgressBar())
            {
                html.append("<td class=emeter>");
                // A meter is drawn only for a playable episode with a non-null, non-zero percent.
                // For 40 the span style is "width:40%". Otherwise the cell holds an empty "no
                // meter" placeholder.
                if (aEpDesc.isEpisodePlayable() && aEpDesc.getPercentComplete() != null && aEpDesc.getPercentComplete().intValue() != 0)
                {
                    html.append("<div class=meter><span style='width:").append(aEpDesc.getPercentComplete()).append("%'></span></div>");
                }
                else
                {
                    html.append("<div class='no meter' ><span></span></div>");
                }
                html.append("</td>");
            }
            html.append("</tr></table></td></tr>");
            // The stripe flips before any details are added, so a details block does not change
            // the stripe of the rows that follow.
            aType = aType.charAt(0) == 'o' ? EVEN_CLASS : ODD_CLASS;

            // Details are added only when an episode id was requested and this row's id equals the
            // episode id in the response.
            if (aEpisodeId != null && aEpDesc.getEpisodeId().equals(aResponseDTO.getEpisodeId()))
            {
                loadEpisodeDetails(aResponseDTO, html);
            }
        }
        html.append("</table>");
    }

}
