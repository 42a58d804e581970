/*
 * Builds a user-settings save request from the posted "data" JSON object, sends it to the setting
 * session and replies with the saved username and user id as JSON. Optional settings arrive as
 * nested objects holding a "use_default" flag and a "value". The three private helpers turn a
 * default into null and otherwise read the value with the expected type. Fields such as "active"
 * or "username" are plain top-level values and are read directly.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.ColorUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.setting.SaveUserRequestDTO;
import com.mivalix.remote.dto.setting.SaveUserResponseDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "save_user")
public class JsonSaveUser extends PostCommand {

	@Autowired
	private SettingSession mSettingSession;

	public void execute(CommandParameters aParams) {
		try {
			SaveUserRequestDTO aRequestDTO = new SaveUserRequestDTO();
			JSONObject aJson = aParams.getJson("data");
			// Tristate value: null means "use the default", as produced by getBooleanValue.
			aRequestDTO.setAccessMediaThroughServer(getBooleanValue(aJson, "mediaserver"));
			aRequestDTO.setAllowClearPlayHistory(getBooleanValue(aJson, "clearhistory"));
			aRequestDTO.setShowPercentCompleteProgressBar(getBooleanValue(aJson, "pctcompbar"));
			// These flags are read straight from the top level with no use_default wrapper, so
			// they have no null "default" state.
			aRequestDTO.setActive(aJson.getBooleanEx("active"));
			aRequestDTO.setChangePassword(aJson.getBooleanEx("chgpwd"));
			aRequestDTO.setAllowPlayMovie(aJson.getBooleanEx("allowplay"));
			aRequestDTO.setFiltered(aJson.getBooleanEx("restrict"));
			aRequestDTO.setHideExternalLinks(getBooleanValue(aJson, "exlinks"));
			aRequestDTO.setHideImagelessCast(getBooleanValue(aJson, "imgless"));
			aRequestDTO.setHideMediaFile(aJson.getBooleanEx("hidemedia"));
			aRequestDTO.setHlsAudioGain(getIntegerValue(aJson, "audiogain"));
			aRequestDTO.setHlsSegmentDuration(getIntegerValue(aJson, "segdur"));
			aRequestDTO.setHlsSegmentTranscodeLimit(getIntegerValue(aJson, "seglim"));
			// "segqual" and the four colour keys go through getStringValue, so a defaulted setting
			// hands null to the converters.
			aRequestDTO.setHlsStreamQuality(StreamQuality.toStreamQualityByName(getStringValue(aJson, "segqual")));
			aRequestDTO.setContentAreaBackgroundColor(ColorUtility.hexStringToColor(getStringValue(aJson, "cabgcolor")));
			aRequestDTO.setContentAreaForegroundColor(ColorUtility.hexStringToColor(getStringValue(aJson, "cafgcolor")));
			aRequestDTO.setHeaderBackgroundColor(ColorUtility.hexStringToColor(getStringValue(aJson, "hdrbgcolor")));
			aRequestDTO.setHeaderForegroundColor(ColorUtility.hexStringToColor(getStringValue(aJson, "hdrfgcolor")));
			List<Long> aListOfMovieIds = new ArrayList<Long>();
			// "mlids" is a JSON array whose elements are each read as a long and copied in order
			// into the list.
			JSONArray aArrayIds = aJson.getJSONArrayEx("mlids");
			for (int i = 0; i < aArrayIds.length(); i++) {
				aListOfMovieIds.add(aArrayIds.getLong(i));
			}
			aRequestDTO.setListOfMovieIds(aListOfMovieIds);
			aRequestDTO.setMovieSearchLimit(getIntegerValue(aJson, "searchlimit"));
			aRequestDTO.setName(aJson.getStringEx("username"));
			// Any value other than the placeholder is encrypted here, so this command sends the
			// session either the placeholder or an encrypted password.
			String aPassword = aJson.getStringEx("password");
			// the placeholder value means the password was left unchanged
			if (!"@@2@@_Default_Password_@@2@@".equals(aPassword)) {
				aPassword = StringUtility.encrypt(aPassword);
			}
			aRequestDTO.setPassword(aPassword);
			aRequestDTO.setUserId(aJson.getLongEx("userid"));

			SaveUserResponseDTO aResponseDTO = ok(mSettingSession.saveUser(aRequestDTO));
			try {
				// The content type is set before anything is printed to the output.
				aParams.getResponse().setContentType("application/json");
				JSONStringer json = new JSONStringer();
				json.object();
				json.key("username").value(aResponseDTO.getUsername());
				json.key("userid").value(aResponseDTO.getUserId());
				json.endObject();
				aParams.getOut().println(json.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads an object of the form {"use_default": ..., "value": ...} stored under aName. When
	 * use_default is true the "value" key is not read and null is returned. For example,
	 * "cabgcolor": {"use_default": true} yields null.
	 */
	private String getStringValue(JSONObject aJson, String aName) throws JSONException {
		JSONObject aObj = aJson.getJSONObjectEx(aName);
		String aValue = null;
		if (!aObj.getBooleanEx("use_default")) {
			aValue = aObj.getStringEx("value");
		}
		return aValue;
	}

	/**
	 * Same pattern as getStringValue but reads the value as an int; for example, "segdur":
	 * {"use_default": false, "value": 6} yields 6.
	 */
	private Integer getIntegerValue(JSONObject aJson, String aName) throws JSONException {
		JSONObject aObj = aJson.getJSONObjectEx(aName);
		Integer aValue = null;
		if (!aObj.getBooleanEx("use_default")) {
			aValue = aObj.getIntEx("value");
		}
		return aValue;
	}

	/**
	 * Same pattern for booleans, giving null, TRUE or FALSE.
	 */
	private Boolean getBooleanValue(JSONObject aJson, String aName) throws JSONException {
		JSONObject aObj = aJson.getJSONObjectEx(aName);
		Boolean aValue = null;
		if (!aObj.getBooleanEx("use_default")) {
			aValue = aObj.getBooleanEx("value");
		}
		return aValue;
	}
}
