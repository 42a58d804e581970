/*
 * Looks up the media source files for a movie or episode, probes each file for media details and
 * returns them as an HTML fragment inside a one-key JSON object. work fetches the source through
 * the movie session and hands the response to toHtml, which writes one table per file. The two
 * overloads below render the attribute rows: they escape labels themselves but expect values that
 * are already escaped. For Text tracks, an extra row reports the extracted subtitle file.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.FileUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.domain.media.MediaInfo;
import com.mivalix.domain.media.MediaTrack;
import com.mivalix.remote.dto.movie.GetMediaSourceResponseDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.stream.SubtitleTrack;
import com.mivalix.view.movie.stream.SubtitleTracks;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("media_info")
public class JsonGetMediaInfo extends JsonCommand {

    /**
     * Label shared by the subtitle row written for Text tracks and by the attribute check that
     * adds path word breaks.
     */
    private static final String EXTRACTED_SUBTITLE_FILE_ATTR = "Extracted Subtitle File";

    @Override
    public void work(CommandParameters aParams) {
        Long aMovieId = aParams.getLong("mid");
        Long aEpisodeId = aParams.getLong("eid");

        GetMediaSourceResponseDTO aResponseDTO = mMovieSession.getMediaSource(aMovieId, aEpisodeId);

        try {
            JSONStringer json = new JSONStringer();
            json.object();
            // The HTML goes out as a JSON string value, so the JSON writer escapes its quotes and
            // the client receives {"src": "<table ...>"}.
            json.key("src").value(toHtml(aResponseDTO));
            json.endObject();

            aParams.getOut().println(json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String toHtml(GetMediaSourceResponseDTO aResponseDTO) {
        StringBuilder html = new StringBuilder();

        SubtitleTracks aSubTrks = null;

        List<String> aFiles = aResponseDTO.getFiles();

        for(int i = 0; i < aFiles.size(); i++) {
            String aFile = aFiles.get(i);

            if (aResponseDTO.isSubtitlesExtracted()) {
                // Subtitle tracks are looked up by the file's position in the list, so file i
                // pairs with the extracted subtitles for index i. When extraction has not
                // happened, the variable stays null and Text tracks show the waiting message.
                aSubTrks = SubtitleTracks.fromFiles(aResponseDTO.getMovieOrEpId(), i);
            }

            MediaInfo aInfo = null;
            String aErrorText = null;

            if(FileUtility.exists(aFile)) {
                try {
                    aInfo = MediaUtility.getMediaInfo(aFile);
                    if(aInfo == null) {
                        // Thrown so that a null result goes through the same catch as a probe
                        // failure, and its message becomes the error text.
                        throw new RuntimeException("Unable to retrieve media information.");
                    }
                } catch(Throwable e) {
                    aErrorText = e.getMessage();
                    if(aErrorText == null) {
                        aErrorText = "Error reading file.";
                    }
                }
            } else {
                aErrorText = "File does not exists.";
            }

            html.append("<table class=mediatab><tbody>");

            // An error table has only the file path and message rows and closes itself here. The
            // success branch closes its table after the acknowledgement row.
            if(aErrorText != null) {
                html.append("<tr><td class=\"val lj\">").append(HtmlUtility.convert(aFile)).append("</td></tr>");
                html.append("<tr><td class=\"val err nw\">").append(HtmlUtility.convert(aErrorText)).append("</td></tr></tbody></table>");
            } else {
                html.append("<tr><th colspan=2>").append("General").append("</th>");

                List<String[]> aAttributes = aInfo.getAttributes();
                toHtml(html, aAttributes);

                for (MediaTrack aTrack : aInfo.getTracks()) {
                    html.append("<tr><th colspan=2>").append(HtmlUtility.convert(aTrack.getType())).append("</th>");

                    toHtml(html, aTrack.getAttributes());

                    if(aTrack.getType().equals("Text")) {
                        if (aSubTrks != null) {
                            // Matches the track's ID against the extracted tracks. A Text track
                            // with no match is reported as unsupported for extraction.
                            SubtitleTrack aSub = aSubTrks.getByID(aTrack.getID());

                            if(aSub != null) {
                                toHtml(html, EXTRACTED_SUBTITLE_FILE_ATTR, HtmlUtility.addPathWordBreaks(HtmlUtility.convert(aSub.getPhysicalPathToVTT())));
                            } else {
                                toHtml(html, EXTRACTED_SUBTITLE_FILE_ATTR, "Unsupported type for extraction");
                            }
                        } else {
                            toHtml(html, EXTRACTED_SUBTITLE_FILE_ATTR, "Waiting for extraction");
                        }
                    }
                }

                html.append("<tr><td class=\"ack val\" colspan=2>Data provided by <a href=\"https://mediaarea.net/en/MediaInfo\">MediaInfo</a>, Command Line, v0.7.93</td></tr>");
                html.append("</tbody></table>");
            }
        }

        return html.toString();
    }

    /**
     * Writes one row per label/value pair. The value is escaped first so that the <wbr> tags added
     * afterwards for paths and Unique ID stay as markup. A null value is rendered empty.
     */
    private void toHtml(StringBuilder html, List<String[]> aAttributes) {
        for(String[] aAttr : aAttributes) {
            String aLabel = aAttr[0];
            String aValue = HtmlUtility.convert(StringUtils.stripToEmpty(aAttr[1]));

            if(aLabel.equals("Complete name") || aLabel.equals(EXTRACTED_SUBTITLE_FILE_ATTR)) {
                aValue = HtmlUtility.addPathWordBreaks(aValue);
            } else if(aLabel.equals("Unique ID")) {
                // Puts a <wbr> after every digit except one that is followed only by digits and a
                // semicolon, so numeric references such as &#38; stay whole. For example, 123
                // becomes 1<wbr>2<wbr>3<wbr>.
                aValue = aValue.replaceAll("([0-9])(?![0-9]*;)", "$1<wbr>");
            }

            toHtml(html, aAttr[0], aValue);
        }
    }

    /**
     * The label is escaped here but the value is appended as is, so callers must pass already
     * escaped HTML or literal text with no special characters.
     */
    private void toHtml(StringBuilder html, String aLabel, String aValue) {
        html.append("<tr><td class=lbl>").append(HtmlUtility.convert(aLabel)).append("</td><td class=val>").append(aValue).append("</td></tr>");
    }
}
