/*
 * Base class for commands that receive JSON from the browser and turn it into update DTOs for the
 * injected movie and setting sessions. convertToUpdateMovieListDTO maps one list object and calls
 * the movie id, filter and sort converters on its nested arrays. convertToScrapperStrategyDTO
 * turns an object whose keys hold arrays of names into a map of row lists. Filters and sorts
 * missing required fields are dropped rather than rejected. Subclasses supply only execute.
 */
package com.mivalix.view.movie;

import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyRowDTO;
import com.mivalix.remote.dto.setting.UpdateFilterDTO;
import com.mivalix.remote.dto.setting.UpdateSortDTO;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is like Command but has some functions which handle JSON input from the javascript client
 */
public abstract class PostCommand extends Command {

	@Autowired
	protected MovieSession mMovieSession;
	@Autowired
	protected SettingSession mSettingSession;

	@Override
	abstract public void execute(CommandParameters aParams);

	/**
	 * A null array gives an empty list, not null; every element must be a JSON object.
	 */
	protected List<UpdateMovieListDTO> convertToUpdateMovieListDTOs(JSONArray aListArray) throws JSONException {
		List<UpdateMovieListDTO> aDTOs = new ArrayList<UpdateMovieListDTO>();

		if (aListArray != null) {
			for (int i = 0; i < aListArray.length(); i++) {
				aDTOs.add(convertToUpdateMovieListDTO(aListArray.getJSONObject(i)));
			}
		}
		return aDTOs;
	}

	protected UpdateMovieListDTO convertToUpdateMovieListDTO(JSONObject aMovieList) throws JSONException {
		UpdateMovieListDTO aDTO = new UpdateMovieListDTO();
		// JSON keys map to DTO fields: special_sort sets the random sort flag, share sets
		// share-with-list, and id sets the user movie list id.
		aDTO.setDisabled(aMovieList.getBooleanEx("disabled"));
		aDTO.setLabel(aMovieList.getStringEx("label"));
		aDTO.setMovieIds(convertToMovieIds(aMovieList.getJSONArrayEx("movies")));
		aDTO.setUserMovieListId(aMovieList.getLongEx("id"));
		aDTO.setNoUpdate(aMovieList.getBooleanEx("noupdate"));
		aDTO.setRandomSort(aMovieList.getBooleanEx("special_sort"));
		aDTO.setShareWithList(aMovieList.getBooleanEx("share"));
		aDTO.setSystem(aMovieList.getBooleanEx("system"));
		aDTO.setUpdateFilterDTOs(convertToUpdateFilterDTOs(aMovieList.getJSONArrayEx("filters")));
		aDTO.setUpdateSortDTOs(convertToUpdateSortDTOs(aMovieList.getJSONArrayEx("sorts")));

		return aDTO;
	}

	/**
	 * Null in gives null out, while an empty array gives an empty DTO array; entries whose
	 * attribute name comes back null are skipped.
	 */
	private UpdateSortDTO[] convertToUpdateSortDTOs(JSONArray aSorts) throws JSONException {
		if (aSorts == null) {
			return null;
		}

		List<UpdateSortDTO> aDTOs = new ArrayList<UpdateSortDTO>();
		for (int i = 0; i < aSorts.length(); i++) {
			UpdateSortDTO aDTO = convertToSortDTO(aSorts.getJSONObject(i));
			if (aDTO != null) {
				aDTOs.add(aDTO);
			}
		}
		return aDTOs.toArray(new UpdateSortDTO[aDTOs.size()]);
	}

	/**
	 * The "order" key carries the ascending flag, and "an" the attribute name that decides whether
	 * the sort is kept.
	 */
	private UpdateSortDTO convertToSortDTO(JSONObject aSort) throws JSONException {
		UpdateSortDTO aDTO = new UpdateSortDTO();
		aDTO.setId(aSort.getLongEx("id"));
		aDTO.setAttributeName(aSort.getStringEx("an"));
		aDTO.setAscending(aSort.getBooleanEx("order"));

		if (aDTO.getAttributeName() != null) {
			return aDTO;
		}
		return null;
	}

	/**
	 * Null in gives null out; entries rejected by convertToUpdateFilterDTO are left out of the
	 * array.
	 */
	private UpdateFilterDTO[] convertToUpdateFilterDTOs(JSONArray aFilters) throws JSONException {
		if (aFilters == null) {
			return null;
		}
		List<UpdateFilterDTO> aDTOs = new ArrayList<UpdateFilterDTO>();

		for (int i = 0; i < aFilters.length(); i++) {
			UpdateFilterDTO aDTO = convertToUpdateFilterDTO(aFilters.getJSONObject(i));
			if (aDTO != null) {
				aDTOs.add(aDTO);
			}
		}
		return aDTOs.toArray(new UpdateFilterDTO[aDTOs.size()]);
	}

	/**
	 * A filter is kept only when attribute name, operator and value are all non-null; the id is
	 * not checked.
	 */
	private UpdateFilterDTO convertToUpdateFilterDTO(JSONObject aFilter) throws JSONException {
		UpdateFilterDTO aDTO = new UpdateFilterDTO();
		aDTO.setAttributeName(aFilter.getStringEx("an"));
		aDTO.setId(aFilter.getLongEx("id"));
		aDTO.setOperator(aFilter.getStringEx("op"));
		aDTO.setValue(aFilter.getStringEx("val"));

		if (aDTO.getAttributeName() != null && aDTO.getOperator() != null && aDTO.getValue() != null) {
			return aDTO;
		}
		return null;
	}

	/**
	 * Each element is an object whose "id" is read; a null array gives null rather than an empty
	 * array.
	 */
	protected Long[] convertToMovieIds(JSONArray aMovies) throws JSONException {
		if (aMovies == null) {
			return null;
		}
		List<Long> aMovieIds = new ArrayList<Long>();
		for (int i = 0; i < aMovies.length(); i++) {
			aMovieIds.add(aMovies.getJSONObject(i).getLongEx("id"));
		}
		return aMovieIds.toArray(new Long[aMovieIds.size()]);
	}

	/**
	 * A null config gives a DTO with no map and override left unset; otherwise every key becomes a
	 * map entry and override is set to true.
	 */
	protected ScrapperStrategyDTO convertToScrapperStrategyDTO(JSONObject aImportConfig) throws JSONException {
		ScrapperStrategyDTO aDTO = new ScrapperStrategyDTO();

		if (aImportConfig != null) {
			Map<String, List<ScrapperStrategyRowDTO>> aMap = new HashMap<String, List<ScrapperStrategyRowDTO>>();

			Iterator<?> i = aImportConfig.keys();
			while (i.hasNext()) {
				String aKey = (String) i.next();
				JSONArray aValues = aImportConfig.getJSONArrayEx(aKey);
				aMap.put(aKey, convertToScrapperStrategyRowDTOs(aValues));
			}

			aDTO.setMap(aMap);
			aDTO.setOverride(true);
		}
		return aDTO;
	}

	/**
	 * A leading '*' marks an inactive row and is stripped, so "*alpha" gives an inactive row named
	 * alpha and "beta" an active one. Each value must be non-empty, since its first character is
	 * read.
	 */
	private List<ScrapperStrategyRowDTO> convertToScrapperStrategyRowDTOs(JSONArray aValueArray) throws JSONException {
		List<ScrapperStrategyRowDTO> aDTOs = new ArrayList<ScrapperStrategyRowDTO>();

		for (int i = 0; i < aValueArray.length(); i++) {
			String aValue = aValueArray.getString(i);
			ScrapperStrategyRowDTO aDTO = new ScrapperStrategyRowDTO();
			if (aValue.charAt(0) == '*') {
				aDTO.setActive(false);
				aValue = aValue.substring(1);
			}
			else {
				aDTO.setActive(true);
			}
			aDTO.setScrapperName(aValue);
			aDTOs.add(aDTO);
		}
		return aDTOs;
	}
}
