/*
 * Runs an autocomplete person search on the trimmed "nm" parameter, limited by "ct", and prints
 * each match as JSON. A match holds the converted name as "v", the id and a three-entry "sugg"
 * array. The reply has the same "matches"/"all" shape as the movie search reply.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.search.AutcompletePersonSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompletePersonSearchResponseDTO;
import com.mivalix.remote.dto.search.PersonDescDTO;
import com.mivalix.view.movie.CommandParameters;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "person_search")
public class JsonPersonSearch extends JsonCommand {

	public void work(CommandParameters aParams) {
		AutcompletePersonSearchRequestDTO aRequestDTO = new AutcompletePersonSearchRequestDTO();
		aRequestDTO.setMaxResults(aParams.getInteger("ct"));
		// stripToEmpty turns a null or blank "nm" into an empty string, so the search never
		// receives a null name.
		aRequestDTO.setName(StringUtils.stripToEmpty(aParams.getString("nm")));
		AutocompletePersonSearchResponseDTO aResponseDTO = ok(mSearchSession.autocompletePersonSearch(aRequestDTO));
		try {
			JSONStringer json = new JSONStringer();
			json.object().key("matches").array();
			for (int i = 0; i < aResponseDTO.getPersonDescDTOs().length; i++) {
				PersonDescDTO aDTO = aResponseDTO.getPersonDescDTOs()[i];
				json.object();
				String aPersonName = HtmlUtility.convertNoBr(aDTO.getName());
				String aBirthDate;
				// A missing birth date becomes an empty string, which keeps "sugg" at exactly
				// three entries.
				if (aDTO.getBirthDate() != null) {
					aBirthDate = HtmlUtility.convertNoBr(DateUtility.formatDate(aDTO.getBirthDate()));
				} else {
					aBirthDate = "";
				}

				json.key("v").value(aPersonName);
				json.key("id").value(aDTO.getId());
				// "1" points at index 1, the name, following the index-list convention of the
				// movie search's "sugg" array.
				json.key("sugg").value(new String[] { "1", aPersonName, aBirthDate });
				json.endObject();
			}
			json.endArray();
			// Unlike the movie search, "all" is taken directly from isCompleteResults without
			// negation.
			json.key("all").value(aResponseDTO.isCompleteResults()).endObject();
			aParams.getOut().print(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
