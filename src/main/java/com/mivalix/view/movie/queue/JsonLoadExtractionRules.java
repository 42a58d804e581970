/*
 * Fetches all extraction rules from the setting session and replies with a JSON object whose "src"
 * field holds the HTML of a rules editor dialog. toHtml lists each rule as an item whose data
 * attribute embeds that rule's JSON from toJson, then adds a single empty detail form. The JSON
 * keys written by toJson and the form field names match the keys read by AbstractExtractionRules
 * when rules come back, so the three must change together.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.common.HtmlUtility;
import com.mivalix.domain.movie.queue.ExtractRule;
import com.mivalix.domain.movie.queue.ReplaceRule;
import com.mivalix.remote.dto.setting.ExtractionRuleDTO;
import com.mivalix.remote.dto.setting.GetExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.GetExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.ReplaceRuleDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("load_extract_rules")
public class JsonLoadExtractionRules extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {

        GetExtractionRulesRequestDTO aRequestDTO = new GetExtractionRulesRequestDTO();

        // This session call is not wrapped in ok; its rule array is used as returned.
        GetExtractionRulesResponseDTO aResponseDTO = mSettingSession.getExtractionRules(aRequestDTO);

        try {
            JSONStringer aData = new JSONStringer();
            // The whole dialog markup travels as one escaped JSON string value.
            aData.object().key("src").value(toHtml(aResponseDTO.getExtractionRuleDTOs()));
            aData.endObject();
            aParams.getOut().println(aData.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Declared to return Object, but the value is always the built String, which JSONStringer
     * writes as a string.
     */
    private Object toHtml(ExtractionRuleDTO[] aDTOs) {
        StringBuilder aBuffer = new StringBuilder();

        aBuffer.append("<div class=ex>");
        aBuffer.append("<div class='title _ms_move_'>View / Modify Extraction Rules</div>");

        aBuffer.append("<div class=contents>");

        aBuffer.append("<div class=_top><table><tr>");
        aBuffer.append("<td>Extraction rules extract identifying movie information from a file's path which can be used to import movie data.</td>");
        aBuffer.append("<td><button class=\"btn save\">Save</button></td>");
        aBuffer.append("<td><button class=\"btn cancel\" title=\"Do not save extraction rules and close window.\">Cancel</button></td>");
        aBuffer.append("</tr></table></div>");

        aBuffer.append("<div class=_t>Extraction Rules</div>");

        aBuffer.append("<div class='rlisto _mw_container_'>");
        aBuffer.append("<ul class='rlist _mw_list_'>");

        // List order follows the DTO array order; the dialog text says the first matching rule
        // wins, so this order carries meaning.
        for (ExtractionRuleDTO aDTO : aDTOs) {
            // The rule's full JSON, find/replace entries included, is HTML-converted so its double
            // quotes cannot end the data attribute early.
            aBuffer.append("<li data=\"").append(HtmlUtility.convert(toJson(aDTO))).append("\"><div class=rule><table><tr vAlign=top>");
            // Only the name and an enable checkbox are shown per row; every other field lives in
            // the embedded JSON.
            aBuffer.append(String.format("<td class=name><span class=name>%s</span></td>", HtmlUtility.convertNoBr(aDTO.getName())));
            // The CHECKED attribute appears only for enabled rules; disabled rules get a bare
            // checkbox.
            aBuffer.append(String.format("<td><input title=Enable class=enable type=checkbox%s /></td>", aDTO.isEnable() ? " CHECKED=checked" : ""));
            aBuffer.append("</tr></table>");
            aBuffer.append("</li>");
        }

        aBuffer.append("</ul>");
        aBuffer.append("</div>");

        aBuffer.append("<div class=rulebtns><button class=new>New Rule</button> <button class=delete>Delete Rule</button></div>");
        aBuffer.append("<ul class=instruct>");
        aBuffer.append("<li>Move the preferred extraction rule higher in the list.  The first matching rule is used.</li>");
        aBuffer.append("</ul>");

        aBuffer.append("<div class=sort_btn>");
        aBuffer.append("<a class=_up href=#></a>");
        aBuffer.append("<a class=_down href=#></a>");
        aBuffer.append("</div>");

        aBuffer.append("<div class=\"detail_title\">Rule Details</div>");

        aBuffer.append("<div class='formwrapper _mw_container_'><div class='_mw_list_'>");

        // Input length limits come from the ExtractRule and ReplaceRule constants, so the form and
        // those limits stay in step.
        aBuffer.append("<div><div>Rule Name:</div><input class=name validate=required name=er_name maxlength=\"").append(ExtractRule.NAME_MAX_LENGTH).append("\" size=20 type=text ");
        aBuffer.append("title=\"Extraction rule name.  It does not have to be unqiue.\"/></div>");

        aBuffer.append("<div>Enter a regular expression with one or more groups \"()\" to identify each attribute. Use :: as a placeholder for file extensions defined in settings.");
        aBuffer.append("<input class=regexp name=regexp validate='required regexp' maxlength=\"").append(ExtractRule.REG_EXP_MAX_LENGTH).append("\" type=text /></div>");

        // The text asks for group positions 1 to 6, while each input's mask allows one digit.
        aBuffer.append("<div><div>Enter each attribute's group position (range 1-6) in the regular expression.</div>");
        aBuffer.append("<table class=groups>");
        aBuffer.append("<tr><th>Title</th><th>Year</th><th>Season #</th><th>Ep. #</th><th>Ep. To #</th><th>Ep. Title</th></tr>");
        // Input names title_gn, year_gn, sn_gn, epf_gn, ept_gn and eptitle_gn are the same keys
        // toJson writes and AbstractExtractionRules reads.
        aBuffer.append("<tr><td><input name=title_gn mask='9' size=1 type=text></td>");
        aBuffer.append("<td><input name=year_gn size=1 mask='9' type=text></td>");
        aBuffer.append("<td><input name=sn_gn size=1 mask='9' type=text></td>");
        aBuffer.append("<td><input name=epf_gn size=1 mask='9' type=text></td>");
        aBuffer.append("<td><input name=ept_gn size=1 mask='9' type=text></td>");
        aBuffer.append("<td><input name=eptitle_gn size=1 mask='9' type=text></td></tr>");
        aBuffer.append("</table>");
        aBuffer.append("</div>");

        aBuffer.append("<div><div>Add find/replace rules which are applied to extracted attributes. Check the 'RE' box to use a regular expression in the find field.</div>");
        aBuffer.append("<table class=findreplace><tr class=hdr><th>RE</th><th>Find</th><th>Replace</th><th></th></tr>");

        // Only one find/replace template row is emitted; its fr_regexp, fr_find and fr_replace
        // names pair with the regexp, find and replace JSON keys.
        aBuffer.append("<tr><td><input title=\"Is regular expression?\" type=checkbox name=\"fr_regexp\"/></td>");
        aBuffer.append("<td><input title=\"Text or regular expresssion\" vskip=true validate=regexp maxlength=\"").append(ReplaceRule.FIND_TXT_MAX_LENGTH);
        aBuffer.append("\" name=\"fr_find\" type=text ></td>");
        aBuffer.append("<td><input title=\"Replacement text\" name=\"fr_replace\" maxlength=\"").append(ReplaceRule.REPLACE_TXT_MAX_LENGTH).append("\" type=text ></td>");
        // Icon sources are built from the /_si_ path prefix plus the image file name.
        aBuffer.append("<td><img class=\"addline\" width=\"20\" height=\"20\" title=\"New Line\" src=\"").append("/_si_").append("/addnew.png\" border=\"0\"/><img class=\"deleteline\" width=\"20\" height=\"20\" title=\"Delete\" src=\"").append("/_si_").append("/delete.png\" border=\"0\"/>").append("</td></tr>");


        aBuffer.append("</table></div>");
        aBuffer.append("<div><div>Test File:</div>");
        aBuffer.append("<div><input type=text maxlength=255 spellcheck=false autocomplete=off autocorrect=off class=testfile /></div>");
        aBuffer.append("<div><button class=test>Test This Rule</button><button class=testall>Test With All Rules</button></div></div>");
        aBuffer.append("<div class=test_results>Test Results</div>");
        aBuffer.append("<div class=results></div>");
        // These three closing tags end the form wrapper, the contents block and the outer dialog
        // div, in that order.
        aBuffer.append("</div></div>"); // form wrapper

        aBuffer.append("</div>"); // contents
        aBuffer.append("</div>"); // dialog


        return aBuffer.toString();
    }

    /**
     * Serializes one rule, e.g.
     * {"id":7,"enable":true,"system":false,"name":"TV","regexp":"...","title_gn":1,...,"findreplaces":[{"regexp":false,"find":".","replace":"
     * "}]}. Each find/replace object carries regexp, find and replace but no id. Any JSONException
     * is rethrown unchecked.
     */
    private String toJson(ExtractionRuleDTO aDTO) {
        try {
            JSONStringer aStringer = new JSONStringer();
            aStringer.object();
            aStringer.key("id").value(aDTO.getId());
            aStringer.key("enable").value(aDTO.isEnable());
            aStringer.key("system").value(aDTO.isSystem());
            aStringer.key("name").value(aDTO.getName());
            aStringer.key("regexp").value(aDTO.getRegularExpression());
            aStringer.key("title_gn").value(aDTO.getMovieTitleGroup());
            aStringer.key("year_gn").value(aDTO.getMovieYearGroup());
            aStringer.key("sn_gn").value(aDTO.getSeasonNumberGroup());
            aStringer.key("epf_gn").value(aDTO.getFromEpisodeNumberGroup());
            aStringer.key("ept_gn").value(aDTO.getToEpisodeNumberGroup());
            aStringer.key("eptitle_gn").value(aDTO.getEpisodeTitleGroup());

            // array() and endArray() must bracket the loop so that the nested objects land inside
            // "findreplaces".
            aStringer.key("findreplaces").array();

            for (ReplaceRuleDTO aReplaceRule : aDTO.getReplaceRuleDTOs()) {
                aStringer.object();
                aStringer.key("regexp").value(aReplaceRule.isRegExp());
                aStringer.key("find").value(aReplaceRule.getFindText());
                aStringer.key("replace").value(aReplaceRule.getReplaceText());
                aStringer.endObject();
            }

            aStringer.endArray();

            aStringer.endObject();

            return aStringer.toString();
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
