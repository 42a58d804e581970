/*
 * Renders the cast and crew of a movie. work reads mid, pid and the bgc background color, fetches
 * through ok(mMovieSession.getCast(...)), and prints one JSON object. createJsonObject adds the
 * cast markup under src; when the response also carries person details, the injected
 * JsonGetPersonDetails writes them into a nested castdata object. toHtml emits up to four role
 * sections, skipping any whose list is empty, merges duplicates with removeDuplicates and draws
 * each person with appendPerson. The background color flows down to pick the no-image picture and
 * to build cover image URLs.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.CastDataDTO;
import com.mivalix.remote.dto.movie.GetCastRequestDTO;
import com.mivalix.remote.dto.movie.GetCastResponseDTO;
import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_cast")
public class JsonGetCast extends JsonCommand {
    @Autowired
    private JsonGetPersonDetails mJsonGetPersonDetails;

    @Override
    public void work(CommandParameters aParams) {
        Long aMovieId = aParams.getLong("mid");
        // Both ids go into the request unchanged; whether person details come back is decided by
        // the response and checked below.
        Long aPersonId = aParams.getLong("pid");

        GetCastRequestDTO aRequestDTO = new GetCastRequestDTO();
        aRequestDTO.setMovieId(aMovieId);
        aRequestDTO.setPersonId(aPersonId);

        GetCastResponseDTO aResponseDTO = ok(mMovieSession
                .getCast(aRequestDTO));

        CastDataDTO aCastDataDTO = aResponseDTO.getCastDataDTO();

        try {
            JSONStringer json = new JSONStringer();
            json.object();
            Color aBackgroundColor = aParams.getColor("bgc");
            createJsonObject(json, aCastDataDTO, aBackgroundColor);
            // Person details are optional; without them the output holds only src.
            if (aResponseDTO.getPersonDetailsDTO() != null) {
                json.key("castdata").object();
                mJsonGetPersonDetails.createJsonObject(json,
                        aResponseDTO.getPersonDetailsDTO(), aBackgroundColor);
                json.endObject();
            }
            json.endObject();
            aParams.getOut().println(json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Package-private and declares JSONException, so a caller can write src into a JSON object it
     * has already opened and will close itself.
     */
    void createJsonObject(JSONStringer json, CastDataDTO aCastDataDTO,
            Color aBackgroundColor) throws JSONException {
        json.key("src").value(toHtml(aCastDataDTO, aBackgroundColor));
    }

    private String toHtml(CastDataDTO aCastDataDTO, Color aBackgroundColor) {
        StringBuilder html = new StringBuilder();
        html.append("<div class=castinfo>");

        List<PersonDescDTO> aCastDTOs = aCastDataDTO.getCastDTOs();
        if (!aCastDTOs.isEmpty()) {
            html.append("<div class=\"lbl role\">CAST</div>");
            html.append("<div class=plist>");
            // Each role list is deduplicated on its own, so a person who is both director and
            // writer still appears in both sections.
            for (PersonDescDTO aDTO : removeDuplicates(aCastDTOs)) {
                appendPerson(html, aBackgroundColor, aDTO);
            }
            html.append("</div>");
        }

        List<PersonDescDTO> aDirectorDTOs = aCastDataDTO.getDirectorDTOs();
        if (!aDirectorDTOs.isEmpty()) {
            html.append("<div class=\"lbl role\">DIRECTOR</div>");
            html.append("<div class=plist>");
            for (PersonDescDTO aDTO : removeDuplicates(aDirectorDTOs)) {
                appendPerson(html, aBackgroundColor, aDTO);
            }
            html.append("</div>");
        }

        List<PersonDescDTO> aWriterDTOs = aCastDataDTO.getWriterDTOs();
        if (!aWriterDTOs.isEmpty()) {
            html.append("<div class=\"lbl role\">WRITER</div>");
            html.append("<div class=plist>");
            for (PersonDescDTO aDTO : removeDuplicates(aWriterDTOs)) {
                appendPerson(html, aBackgroundColor, aDTO);
            }
            html.append("</div>");
        }
        List<PersonDescDTO> aComposerDTOs = aCastDataDTO.getComposerDTOs();
        if (!aComposerDTOs.isEmpty()) {
            html.append("<div class=\"lbl role\">COMPOSER</div>");
            html.append("<div class=plist>");
            for (PersonDescDTO aDTO : removeDuplicates(aComposerDTOs)) {
                appendPerson(html, aBackgroundColor, aDTO);
            }
            html.append("</div>");
        }

        html.append("</div>");
        return html.toString();
    }

    /**
     * Merges entries with equal names. It keeps the first one in order and appends later character
     * and credit text to it with ", ". For example, "Ann" as "Nurse" then "Ann" as "Doctor" yields
     * one "Ann" with character "Nurse, Doctor"; a null on either side simply takes the other
     * value. The kept DTOs are the input objects themselves, so their fields change in place. Each
     * entry is checked against every kept entry, so cost grows with the square of the list size.
     */
    private List<PersonDescDTO> removeDuplicates(List<PersonDescDTO> aDTOs) {
        List<PersonDescDTO> aList = new ArrayList<PersonDescDTO>();
        for (PersonDescDTO aDTO : aDTOs) {
            boolean aDup = false;
            for (PersonDescDTO aDTO2 : aList) {
                if (aDTO.getName().equals(aDTO2.getName())) {
                    if (aDTO.getCharacter() != null) {
                        aDTO2.setCharacter(aDTO2.getCharacter() == null ? aDTO
                                .getCharacter() : aDTO2.getCharacter() + ", "
                                + aDTO.getCharacter());
                    }
                    if (aDTO.getCredits() != null) {
                        aDTO2.setCredits(aDTO2.getCredits() == null ? aDTO
                                .getCredits() : aDTO2.getCredits() + ", "
                                + aDTO.getCredits());
                    }
                    aDup = true;
                    // Names are unique in aList, so the first match is the only one.
                    break;
                }
            }
            if (!aDup) {
                aList.add(aDTO);
            }
        }
        return aList;
    }

    private void appendPerson(StringBuilder html, Color aBackgroundColor,
            PersonDescDTO aDTO) {
        // Div tag
        html.append("<div class=c pid=").append(aDTO.getPersonId())
                .append(">");

        // Choose the person image, falling back to the no-image picture
        String aImageFile = ComposeImageFilename
                .getPersonNoImageURL(ColorPicker.isLight(aBackgroundColor));
        // The no-image URL reference is kept so the identity comparison below can tell whether a
        // cover image replaced it.
        String aNoPersonImage = aImageFile;
        if (aDTO.getCoverImage() != null) {
            aImageFile = constructHomePagePersonImage(aDTO.getCoverImage(),
                    aBackgroundColor);
        }

        // Image attributes
        html.append("<img alt=\"\" width=").append(HomePage.PIMAGE_WIDTH)
                .append(" height=").append(HomePage.PIMAGE_HEIGHT);

        // The image itself
        if (aImageFile == aNoPersonImage) {
            // Reached only when there is no cover image: the no-image picture is shown directly
            // with the noimage class.
            html.append(" class=noimage noimage src=\"").append(aNoPersonImage)
                    .append("\"/>");
        } else {
            // With a cover image, the real URL goes in data-o while src points to the transparent
            // image.
            html.append(" data-o=\"").append(aImageFile).append("\"");
            html.append(" src=\"")
                    .append(ComposeImageFilename.getTransparentImageURL())
                    .append("\"/>");
        }

        // Person name
        html.append("<div class=nm>")
                .append(HtmlUtility.convertNoBr(aDTO.getName()))
                .append("</div>");

        // Optional character or credits
        if (aDTO.getCharacter() != null) {
            // Character text takes precedence; credits show only when there is no character.
            html.append("<div class=ch>")
                    .append(HtmlUtility.convertNoBr(aDTO.getCharacter()))
                    .append("</div>");
        } else if (aDTO.getCredits() != null) {
            html.append("<div class=ch>")
                    .append(HtmlUtility.convertNoBr(aDTO.getCredits()))
                    .append("</div>");
        }

        html.append("</div>");
    }

    /**
     * Static, so it needs no instance. It builds the URL with the scaled width and height
     * constants rather than the display size used in the img tag, and passes the background color
     * through.
     */
    public static String constructHomePagePersonImage(String aCoverImage,
            Color aBackgroundColor) {
        return new ComposeImageFilename(aCoverImage,
                HomePage.PIMAGE_WIDTH_SCALED, HomePage.PIMAGE_HEIGHT_SCALED,
                false, false, false, aBackgroundColor).toURL();
    }
}
