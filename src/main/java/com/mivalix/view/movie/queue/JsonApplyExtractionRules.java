/*
 * Builds a set of import statuses from three boolean request flags, asks the setting session to
 * re-apply extraction rules to queue items in those statuses, and always answers with an empty
 * JSON object.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.remote.dto.setting.ApplyExtractionRulesRequestDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("apply_extraction_rules")
public class JsonApplyExtractionRules extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        ApplyExtractionRulesRequestDTO aRequestDTO = new ApplyExtractionRulesRequestDTO();

        // Each true flag adds one status, in the fixed order success, failed, queued; with no flag
        // set the empty collection is still sent to the session.
        Collection<ImportStatus> aStatuses = new ArrayList<ImportStatus>();

        if (aParams.getBoolean("success")) {
            aStatuses.add(ImportStatus.SUCCESS);
        }

        if (aParams.getBoolean("failed")) {
            aStatuses.add(ImportStatus.FAILED);
        }

        if (aParams.getBoolean("queued")) {
            aStatuses.add(ImportStatus.QUEUED);
        }

        aRequestDTO.setItemStatuses(aStatuses);

        // The session's response is passed to ok and then discarded; nothing from it reaches the
        // reply.
        ok(mSettingSession.applyExtractionRules(aRequestDTO));



        // The content type is set before the writer is fetched and written to.
        aParams.getResponse().setContentType("application/json");
        PrintWriter aOut = aParams.getOut();

        try {
            // The reply is always the empty object {}, whatever the session returned.
            JSONStringer aData = new JSONStringer();
            aData.object();
            aData.endObject();
            aOut.println(aData.toString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }


        // Closing the writer ends the response body, so nothing can be appended after this
        // command.
        aOut.close();
    }
}
