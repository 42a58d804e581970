/*
 * Shows the parental-guidance details for one movie. work reads mid, fetches through
 * ok(mMovieSession.getCsm(...)), and prints JSON with the markup under src and the response's
 * movie id under mid. toHtml first lets CSMValue append its block into the same builder. It then
 * adds the What Parents Need to Know text and one detail block per category. Any failure is
 * replaced by a RuntimeException with a fixed message.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.CsmDTO;
import com.mivalix.remote.dto.movie.GetCsmRequestDTO;
import com.mivalix.remote.dto.movie.GetCsmResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_csm")
public class JsonGetCSM extends JsonCommand {
    @Override
    public void work(CommandParameters aParams) {
        try {
            GetCsmRequestDTO aRequestDTO = new GetCsmRequestDTO();
            aRequestDTO.setMovieId(aParams.getLong("mid"));
            GetCsmResponseDTO aResponseDTO = ok(mMovieSession
                    .getCsm(aRequestDTO));

            try {
                JSONStringer json = new JSONStringer();
                json.object();
                json.key("src").value(toHtml(aResponseDTO));
                json.key("mid").value(aResponseDTO.getMovieId());
                json.endObject();
                aParams.getOut().println(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to load CSM information.");
        }
    }

    private String toHtml(GetCsmResponseDTO aResponseDTO) {
        StringBuilder html = new StringBuilder();

        // CSMValue writes into html directly, so it must run before the other appends for its
        // block to come first in the output.
        new CSMValue(html, aResponseDTO.getCsmSuggestedAge(),
                aResponseDTO.getCsmSays(), false).add();

        html.append("<div class=csmdet>");
        html.append("<div class=lbl>What Parents Need to Know</div>");
        html.append("<div class=val>");
        html.append(HtmlUtility.convert(aResponseDTO
                .getWhatParentsNeedToKnow()));
        html.append("</div></div>");

        for (CsmDTO aDTO : aResponseDTO.getCsmDTOs()) {
            html.append("<div class=csmdet>");

            // The label shows the rating over the maximum before the category: rating 3 with max 5
            // gives "3/5 " followed by the escaped category. The face supplies an extra CSS class.
            html.append("<div class=\"lbl cat ")
                    .append(aDTO.getFace().toClassname()).append("\">")
                    .append(aDTO.getRating()).append("/")
                    .append(aDTO.getMaxRating()).append(" ")
                    .append(HtmlUtility.convert(aDTO.getCategory()))
                    .append("</div>");

            html.append("<div class=val>")
                    .append(HtmlUtility.convert(aDTO.getDescription()))
                    .append("</div>");

            html.append("</div>");
        }

        return html.toString();
    }
}
