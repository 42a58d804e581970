/*
 * Converts a person edit form between JSON and DTOs: the posted "data" parameter becomes an
 * UpdatePersonDTO, and a ModifyPersonDTO is written back as one JSON object. execute sets a JSON
 * content type and calls checkPermissions, which throws for a non-admin user, before the
 * subclass's performAction runs. Image names are stripped, with blanks and repeats dropped, and
 * scraper URLs come from the non-blank keys prefixed "cwSID".
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.DateUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.remote.dto.movie.ScrapperDataDTO;
import com.mivalix.remote.dto.movie.update.ModifyPersonDTO;
import com.mivalix.remote.dto.movie.update.ScrapperUrlDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractJsonEditPerson extends PostCommand {
	
	/**
	 * Injected by Spring; checkPermissions reads the current user from it.
	 */
	@Autowired protected InstanceData mInstanceData;
	
	protected void checkPermissions() {
		if (!mInstanceData.getUser().isAdmin()) {
			throw new RuntimeException("You do not have permission to perform this action.");
		}
	}

	/**
	 * performAction runs only if checkPermissions returns without throwing.
	 */
	public void execute(CommandParameters aParams) {
		aParams.getResponse().setContentType("application/json");
		checkPermissions();
		performAction(aParams);
	}
	
	protected abstract void performAction(CommandParameters aParams);
	
	/**
	 * Any JSONException is printed and rethrown as a RuntimeException carrying only its message.
	 */
	protected UpdatePersonDTO convertToUpdatePersonDTO(CommandParameters aParams) {
		try {
			UpdatePersonDTO aDTO = new UpdatePersonDTO();
			JSONObject aObj = aParams.getJson("data");
			aDTO.setBiography(aObj.getStringEx("biography"));
			aDTO.setBirthDate(aObj.getDate("birth_date"));
			aDTO.setBirthPlace(aObj.getStringEx("birth_place"));
			aDTO.setDeathDate(aObj.getDate("death_date"));
			aDTO.setId(aObj.getLongEx("pid"));
			aDTO.setImages(convertToStringArray(aObj.getJSONArrayEx("images")));
			aDTO.setName(aObj.getStringEx("pname"));
			aDTO.setScrapperUrlDTOs(convertToScrapperUrlDTOs(aObj));
			aDTO.setImportedData(aObj.getBooleanEx("imported_data"));

            return aDTO;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Unlike the movie version, a blank value is skipped here, so each returned entry has a
	 * non-null URL.
	 */
	private ScrapperUrlDTO[] convertToScrapperUrlDTOs(JSONObject aObj) throws JSONException {
		List<ScrapperUrlDTO> aDTOs = new ArrayList<ScrapperUrlDTO>();
		for (Iterator<?> i = aObj.keys(); i.hasNext(); ) {
			String aKey = (String)i.next();
			if (aKey.startsWith("cwSID")) {
				String aVal = StringUtils.stripToNull(aObj.get(aKey).toString());
				if (aVal != null) {
					ScrapperUrlDTO aDTO = new ScrapperUrlDTO();
					aDTO.setName(aKey);
					aDTO.setURL(aVal);
					aDTOs.add(aDTO);
				}
			}
		}
		return aDTOs.toArray(new ScrapperUrlDTO[aDTOs.size()]);
	}
	
	/**
	 * Keeps first-seen order, stripping each element and dropping blanks and repeats.
	 */
	private String[] convertToStringArray(JSONArray aJsonArray) throws JSONException {
		List<String> aValues = new ArrayList<String>();
		for (int i = 0; i < aJsonArray.length(); i++) {
			String aValue = StringUtils.stripToNull(aJsonArray.getString(i));
			if (aValue != null && !aValues.contains(aValue)) {
				aValues.add(aValue);
			}
		}
		return aValues.toArray(new String[aValues.size()]);
	}
	
	/**
	 * Appends one JSON object to aStringer, which must be at a point where a value is allowed.
	 * Dates go through DateUtility.formatModifyDate.
	 */
	protected void convertModifyPersonDTOtoJson(JSONStringer aStringer, ModifyPersonDTO aDTO) throws JSONException {
		aStringer.object();
			aStringer.key("pid").value(aDTO.getId());
			aStringer.key("pname").value(aDTO.getName());
			aStringer.key("birth_date").value(DateUtility.formatModifyDate(aDTO.getBirthDate()));
			aStringer.key("birth_place").value(aDTO.getBirthPlace());
			aStringer.key("death_date").value(DateUtility.formatModifyDate(aDTO.getDeathDate()));
			aStringer.key("biography").value(aDTO.getBiography());
			aStringer.key("images").array();
			for (String aImage : aDTO.getImages()) {
				ComposeImageFilename aCIF = new ComposeImageFilename(aImage, null, 100);
				aStringer.object();
					aStringer.key("url").value(aCIF.toURL());
                    aStringer.key("base").value(aCIF.getBasename());
					aStringer.key("aurl").value(aCIF.toPlainURL());
				aStringer.endObject();
			}
			aStringer.endArray();
			// Scraper data is written as a "cwsid" array of name/value objects.
			aStringer.key("cwsid").array();
			for (ScrapperDataDTO aSD : aDTO.getScrapperDataDTOs()) {
				aStringer.object();
					aStringer.key("name").value(aSD.getName());
					aStringer.key("value").value(aSD.getValue());
				aStringer.endObject();
			}
			aStringer.endArray();
		aStringer.endObject();
	}

}
