/*
 * Runs the posted extraction rules against a test file name through the setting session and
 * returns an HTML table of the outcome as the "html" field of a JSON reply. execute collects the
 * rules and the test file, and toHtml builds the table. The two addLine overloads each write one
 * label/value row, escaping text values but not numbers. The writer is closed once the reply is
 * printed.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.setting.ExtractionRuleDTO;
import com.mivalix.remote.dto.setting.TestExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.TestExtractionRulesResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("test_extract_rule")
public class TestExtractionRules extends AbstractExtractionRules {

    @Override
    public void execute(CommandParameters aParams) {

        TestExtractionRulesRequestDTO aRequestDTO = new TestExtractionRulesRequestDTO();

        ExtractionRuleDTO[] aExtractionRuleDTOs = convertToExtractionRuleDTOs(aParams.getJsonArray("data"));
        aRequestDTO.setExtractionRuleDTOs(aExtractionRuleDTOs);
        // The test file is read straight from the servlet request rather than through
        // CommandParameters and may be null; toHtml then shows an empty cell.
        aRequestDTO.setTestFile(aParams.getRequest().getParameter("testfile"));

        TestExtractionRulesResponseDTO aResponseDTO = mSettingSession.testExtractionRules(aRequestDTO);

        // ok is called on the response after the session call, and its return value is not used.
        ok(aResponseDTO);

        aParams.getResponse().setContentType("application/json");
        PrintWriter aOut = aParams.getOut();
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("html").value(toHtml(aResponseDTO, aExtractionRuleDTOs, aRequestDTO.getTestFile()));
            stringer.endObject();
            aOut.println(stringer.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        aOut.close();
    }

    private void addLine(StringBuilder builder, String aLabel, String aValue) {
        // A null value yields an empty cell; other text goes through HtmlUtility.convertNoBr,
        // while the label is appended as given.
        String aConverted = aValue == null ? "" : HtmlUtility.convertNoBr(aValue);
        builder.append("<tr><td><span class=lbl>").append(aLabel)
                .append("</span></td><td><span class=val>").append(aConverted).append("</span></td></tr>");
    }

    private void addLine(StringBuilder builder, String aLabel, Integer aValue) {
        builder.append("<tr><td><span class=lbl>").append(aLabel)
                .append("</span></td><td><span class=val>").append(aValue == null ? "" : aValue).append("</span></td></tr>");
    }

    private String toHtml(TestExtractionRulesResponseDTO aResponseDTO, ExtractionRuleDTO[] aExtractionRuleDTOs, String aTestFile) {

        StringBuilder builder = new StringBuilder("<table>");

        addLine(builder, "Test File:", aTestFile);
        // Rule names are listed in the order posted, e.g. rules "A" and "B" show as "A, B".
        List<String> aNames = new ArrayList<String>();
        for (ExtractionRuleDTO aDTO : aExtractionRuleDTOs) {
            aNames.add(aDTO.getName());
        }
        addLine(builder, "Rules:", StringUtils.join(aNames, ", "));
        if (aResponseDTO.getErrorMessage() != null) {
            addLine(builder, "Error occurred:", aResponseDTO.getErrorMessage());
        }
        // Result rows appear only when the response names a matched rule, so an error row and a
        // match can both be shown.
        if (aResponseDTO.getRuleName() != null) {
            addLine(builder, "Matched Rule:", aResponseDTO.getRuleName());
            addLine(builder, "Title:", aResponseDTO.getTitle());
            addLine(builder, "Year:", aResponseDTO.getYear());
            addLine(builder, "Season:", aResponseDTO.getSeasonNumber());
            // A range is shown only when both ends exist, e.g. 3 and 5 give "3-5"; otherwise just
            // the first episode number appears, or an empty cell if it is null.
            if (aResponseDTO.getFromEpisodeNumber() != null && aResponseDTO.getToEpisodeNumber() != null) {
                addLine(builder, "Episode:", aResponseDTO.getFromEpisodeNumber() + "-" + aResponseDTO.getToEpisodeNumber());
            } else {
                addLine(builder, "Episode:", aResponseDTO.getFromEpisodeNumber());
            }
            addLine(builder, "Episode Title:", aResponseDTO.getEpisodeTitle());
        }

        builder.append("</table>");

        return builder.toString();
    }

}
