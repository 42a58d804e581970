/*
 * Saves the extraction rules posted as the "data" JSON array and replies with the count the save
 * reports. Only admin users get past the first check. Others receive an "err" reply, and no rules
 * are converted or saved.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.remote.dto.setting.ExtractionRuleDTO;
import com.mivalix.remote.dto.setting.SaveExtractionRulesRequestDTO;
import com.mivalix.remote.dto.setting.SaveExtractionRulesResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("save_extract_rules")
public class SaveExtractionRules extends AbstractExtractionRules {

    @Override
    public void execute(CommandParameters aParams) {

        if (!mInstanceData.getUser().isAdmin()) {
            returnResponse(aParams.getOut(), "err", "Access denied. Extraction rules were not updated.");
            return;
        }
        SaveExtractionRulesRequestDTO aRequestDTO = new SaveExtractionRulesRequestDTO();

        ExtractionRuleDTO[] aExtractionRuleDTOs = convertToExtractionRuleDTOs(aParams.getJsonArray("data"));
        aRequestDTO.setExtractionRuleDTOs(aExtractionRuleDTOs);

        SaveExtractionRulesResponseDTO aResponseDTO = ok(mSettingSession.saveExtractionRules(aRequestDTO));

        // The JSON content type is set only on the success path, after the save; the denied reply
        // is written without it.
        aParams.getResponse().setContentType("application/json");
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // The reply has the single key queue_ct, e.g. {"queue_ct":12} when the session reports
            // twelve.
            stringer.key("queue_ct").value(aResponseDTO.getFailedAndQueueCount());
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
