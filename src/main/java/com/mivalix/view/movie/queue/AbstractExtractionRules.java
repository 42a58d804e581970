/*
 * Converts a JSON array of extraction rules, each holding a nested "findreplaces" array, into
 * ExtractionRuleDTO arrays for subclass commands. The public-to-subclasses entry point walks the
 * array, builds one rule DTO per element, and each rule DTO builds its own ReplaceRuleDTO array.
 * The injected InstanceData is exposed to subclasses and is not read here.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.common.InstanceData;
import com.mivalix.remote.dto.setting.ExtractionRuleDTO;
import com.mivalix.remote.dto.setting.ReplaceRuleDTO;
import com.mivalix.view.movie.PostCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractExtractionRules extends PostCommand {

    @Autowired
    protected InstanceData mInstanceData;

    /**
     * Keeps input order, one DTO per element at the same index; an empty array yields an empty DTO
     * array. A JSONException from any element, including a nested find/replace entry, is rethrown
     * unchecked and aborts the whole conversion, so no partial array is returned.
     */
    protected ExtractionRuleDTO[] convertToExtractionRuleDTOs(JSONArray aData) {
        List<ExtractionRuleDTO> aDTOs = new ArrayList<ExtractionRuleDTO>();
        for (int i = 0; i < aData.length(); i++) {
            try {
                aDTOs.add(convertToExtractionRuleDTO(aData.getJSONObject(i)));
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return aDTOs.toArray(new ExtractionRuleDTO[aDTOs.size()]);
    }

    private ExtractionRuleDTO convertToExtractionRuleDTO(JSONObject aObj) throws JSONException {
        ExtractionRuleDTO aDTO = new ExtractionRuleDTO();
        aDTO.setEnable(aObj.getBooleanEx("enable"));
        aDTO.setEpisodeTitleGroup(aObj.getIntEx("eptitle_gn"));
        aDTO.setFromEpisodeNumberGroup(aObj.getIntEx("epf_gn"));
        aDTO.setId(aObj.getLongEx("id"));
        aDTO.setMovieTitleGroup(aObj.getIntEx("title_gn"));
        aDTO.setMovieYearGroup(aObj.getIntEx("year_gn"));
        aDTO.setName(aObj.getStringEx("name"));
        aDTO.setRegularExpression(aObj.getStringEx("regexp"));
        // getJSONArray throws JSONException when "findreplaces" is absent or not an array, so
        // every rule object must carry this key, even if empty.
        aDTO.setReplaceRuleDTOs(convertToReplaceRuleDTOs(aObj.getJSONArray("findreplaces")));
        aDTO.setSeasonNumberGroup(aObj.getIntEx("sn_gn"));
        aDTO.setSystem(aObj.getBooleanEx("system"));
        aDTO.setToEpisodeNumberGroup(aObj.getIntEx("ept_gn"));
        return aDTO;
    }

    /**
     * Same order-preserving walk as the rule level, but exceptions are left checked so they reach
     * the caller's RuntimeException wrapper.
     */
    private ReplaceRuleDTO[] convertToReplaceRuleDTOs(JSONArray aRules) throws JSONException {
        List<ReplaceRuleDTO> aDTOs = new ArrayList<ReplaceRuleDTO>();
        for (int i = 0; i < aRules.length(); i++) {
            aDTOs.add(convertToReplaceRuleDTO(aRules.getJSONObject(i)));
        }
        return aDTOs.toArray(new ReplaceRuleDTO[aDTOs.size()]);
    }

    private ReplaceRuleDTO convertToReplaceRuleDTO(JSONObject aReplaceRule) throws JSONException {
        ReplaceRuleDTO aDTO = new ReplaceRuleDTO();
        aDTO.setId(aReplaceRule.getLongEx("id"));
        aDTO.setRegExp(aReplaceRule.getBooleanEx("regexp"));
        // find and replace use plain getString, which throws JSONException when the key is
        // missing.
        aDTO.setFindText(aReplaceRule.getString("find"));
        aDTO.setReplaceText(aReplaceRule.getString("replace"));
        return aDTO;
    }
}
