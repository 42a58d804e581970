package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.GetAboutInformationRequestDTO;
import com.mivalix.remote.dto.movie.GetAboutInformationResponseDTO;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_about")
public class JsonGetAboutInformation extends JsonCommand {
    @Autowired
    private MovieSession mMovieSession;

    @Override
    public void work(CommandParameters aParams) {
        GetAboutInformationRequestDTO aRequestDTO = new GetAboutInformationRequestDTO();
        GetAboutInformationResponseDTO aResponseDTO = mMovieSession
                .getAboutInformation(aRequestDTO);

        try {
            JSONStringer json = new JSONStringer();
            // The key here is html, not src as in the panel commands.
            json.object().key("html").value(toHTML(aResponseDTO));
            json.endObject();
            aParams.getOut().println(json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String toHTML(GetAboutInformationResponseDTO aResponseDTO) {
        StringBuilder html = new StringBuilder();

        html.append("<div class=about>");

        html.append("<div class=_ms_move_>About</div>");

        html.append("<div class=t>");
        html.append("Movies by FilmVault Software");
        html.append("</div>");

        html.append("<div class=v>Version: ");
        // Version and count are appended as they are, without the HtmlUtility escaping used for
        // text in the other commands.
        html.append(aResponseDTO.getVersion());
        html.append("</div>");

        html.append("<div class=ct>Movies in collection: ");
        html.append(aResponseDTO.getCount());
        html.append("</div>");

        html.append("<div>Copyright \u00a9 2010-2017 ");
        html.append("Movies by FilmVault Software");
        html.append(".  All rights reserved.</div>");

        html.append("<div class=ctr><button>Close</button></div>");

        html.append("</div>");

        return html.toString();
    }
}
