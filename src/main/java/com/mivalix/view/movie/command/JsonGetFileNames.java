/*
 * Answers a file-name search with up to "ct" media file names whose names relate to "nm", written
 * as JSON {matches:[{v, sugg}], all}. One more name than the limit is requested so that "all" can
 * report whether the list was cut short.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.NumberUtility;
import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.view.movie.CommandParameters;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "file_search")
public class JsonGetFileNames extends JsonCommand {

	@Autowired
	private MediaFileLocations mMediaFileLocations;

	@Override
	public void work(CommandParameters aParams) {

		Integer aMax = NumberUtility.toInt(aParams.getRequest().getParameter("ct"));
		// When toInt yields null or 0, the limit falls back to 10.
		if (aMax == null || aMax == 0) {
			aMax = 10;
		}

		// Asking for aMax + 1 names is what lets the "all" flag below tell a full list from a
		// truncated one.
		List<String> aFiles = mMediaFileLocations.findFiles(aParams.getRequest().getParameter("nm"), aMax + 1);

		try {
			JSONStringer json = new JSONStringer();
			json.object().key("matches").array();

			// Math.min caps the loop at aMax, so the extra probe name is never listed, and fewer
			// results simply end the loop early.
			for (int i = 0; i < Math.min(aMax, aFiles.size()); i++) {
				json.object();
				json.key("v").value(aFiles.get(i));

				// Each suggestion is a two-element array of "1" followed by the file name.
				json.key("sugg").value(new String[] {"1", aFiles.get(i)});

				json.endObject();
			}

			json.endArray();
			// "all" is true only when no more than aMax files came back. For example, ct=10 with 7
			// found gives true, and 11 found gives false with only 10 listed.
			json.key("all").value(aFiles.size() <= aMax).endObject();

			aParams.getOut().println(json.toString());
		}
		catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}
}
