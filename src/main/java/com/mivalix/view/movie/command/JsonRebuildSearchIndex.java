/*
 * Asks the search session to rebuild its indexes with an empty request, then prints an empty JSON
 * object "{}" as the reply. The reply is written only after rebuildIndexes has returned and its
 * result has passed through ok.
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.search.RebuildIndexesRequestDTO;
import com.mivalix.remote.session.SearchSession;
import com.mivalix.view.movie.CommandParameters;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="rebuild_search_index")
public class JsonRebuildSearchIndex extends JsonCommand {
	
	@Autowired
	private SearchSession mSearchSession;
	
	public void work(CommandParameters aParams) {
		ok(mSearchSession.rebuildIndexes(new RebuildIndexesRequestDTO()));
		try {
			JSONStringer json = new JSONStringer();
			// The empty object serves only as an acknowledgement and carries no data.
			json.object().endObject();
			aParams.getOut().println(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
