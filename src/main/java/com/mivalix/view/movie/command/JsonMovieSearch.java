/*
 * Runs an autocomplete movie search with the "term" and "ct" request parameters and prints the
 * matches as one JSON object. Each match carries the title as "v", the id, an optional episode id,
 * and a "sugg" string array. The first element of "sugg" lists the positions of the entries to
 * display; it is followed by the title, the year and the label/value pairs of matched attributes.
 * The "all" flag tells the client whether the list of matches is complete.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.NumberUtility;
import com.mivalix.remote.dto.search.AttributeMatchDTO;
import com.mivalix.remote.dto.search.AutocompleteMovieSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompleteMovieSearchResponseDTO;
import com.mivalix.remote.dto.search.MovieDescDTO;
import com.mivalix.view.movie.CommandParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "movie_search")
public class JsonMovieSearch extends JsonCommand {
	public void work(CommandParameters aParams) {
		AutocompleteMovieSearchRequestDTO aRequestDTO = new AutocompleteMovieSearchRequestDTO();
		aRequestDTO.setMaxResults(aParams.getInteger("ct"));
		aRequestDTO.setName(aParams.getString("term"));
		AutocompleteMovieSearchResponseDTO aResponseDTO = ok(mSearchSession.autocompleteMovieSearch(aRequestDTO));
		try {
			JSONStringer json = new JSONStringer();
			json.object().key("matches").array();
			MovieDescDTO[] aDescs = aResponseDTO.getMovieDescDTOs();
			// A null description array yields an empty "matches" array rather than an error.
			if (aDescs != null) {
				for (int i = 0; i < aDescs.length; i++) {
					MovieDescDTO aDTO = aDescs[i];
					json.object();
					json.key("v").value(aDTO.getTitle());
					json.key("id").value(aDTO.getId());
					if (aDTO.getEpisodeId() != null) {
						json.key("eid").value(aDTO.getEpisodeId());
					}
					List<String> aSugg = new ArrayList<>();
					List<String> idxs = new ArrayList<>();
					// Slot 0 of aSugg is a placeholder that is overwritten at the end with the
					// joined index list; index 1 is the title.
					idxs.add("1");
					aSugg.add("1");
					aSugg.add(aDTO.getTitle());
					aSugg.add(NumberUtility.yearToString(aDTO.getYear()));
					// Positions 1 and 2 hold the title and year, so the first attribute label
					// lands at 3 and its value at 4, and each further pair moves two places on.
					// For example, two attribute matches give [“1,4,6”, title, year, label1,
					// value1, label2, value2].
					int pos = 4;
					for (AttributeMatchDTO aPersonDescDTO : aDTO.getAttributeMatchDTOs()) {
						aSugg.add(aPersonDescDTO.getLabel());
						aSugg.add(aPersonDescDTO.getValue());
						idxs.add(String.valueOf(pos));
						pos += 2;
					}
					aSugg.set(0, StringUtils.join(idxs.iterator(), ','));
					json.key("sugg").value(aSugg.toArray(new String[aSugg.size()]));
					json.endObject();
				}
			}
			json.endArray();
			// "all" is the inverse of isMore, so true means no matches exist beyond those listed.
			json.key("all").value(!aResponseDTO.isMore()).endObject();
			aParams.getOut().print(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
