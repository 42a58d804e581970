/*
 * Saves the whole settings form in one POST. The request parameter "data" holds one JSON object,
 * which is split three ways: an UpdateSettingsDTO from its top-level keys, a ScrapperStrategyDTO
 * from "impcfg_val", and a MediaFileSetupDTO from "filelocs". All three go in one
 * SaveSettingsRequestDTO to SettingSession.saveSettings. execute sets the JSON content type, runs
 * work, then closes the writer, so work only prints. The reply is the single object {"refresh":
 * true|false}.
 */
package com.mivalix.view.movie.settings;

import com.mivalix.common.ColorUtility;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.StringUtility;
import com.mivalix.domain.stream.StreamQuality;
import com.mivalix.remote.dto.setting.ExtensionDTO;
import com.mivalix.remote.dto.setting.LocationDTO;
import com.mivalix.remote.dto.setting.MediaFileSetupDTO;
import com.mivalix.remote.dto.setting.SaveSettingsRequestDTO;
import com.mivalix.remote.dto.setting.SaveSettingsResponseDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyRowDTO;
import com.mivalix.remote.dto.setting.UpdateSettingsDTO;
import com.mivalix.remote.session.SettingSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="save_settings")
public class JsonSaveSettings extends PostCommand 
{
	@Autowired
	private SettingSession mSettingSession; 
	
	public JsonSaveSettings()
	{	
	}

    @Override
    public final void execute(CommandParameters aParams)
    {
		// The content type is set before work prints anything, because a servlet response ignores
		// content-type changes once it is committed.
		aParams.getResponse().setContentType("application/json");
		
		work(aParams);
		
		// Closing the writer after work ends the response; if work throws, this line is not
		// reached.
		aParams.getOut().close();
    }
	
    public void work(CommandParameters aParams)
    {
	    try
		{
	    	/*
	    	 * Step #1: Extract inbound parameters.
	    	 */
	    	JSONObject aObj = aParams.getJson("data");

			SaveSettingsRequestDTO aRequestDTO = new SaveSettingsRequestDTO();
			// convertToUpdateSettingsDTO catches its own JSONException and rethrows it as a
			// RuntimeException, so failures there bypass the catch at the end of this method.
			aRequestDTO.setUpdateSettingsDTO(convertToUpdateSettingsDTO(aParams, aObj));
			aRequestDTO.setScrapperStrategyDTO(convertToScrapperStrategyDTO(aObj.getJSONObjectEx("impcfg_val")));
			// All three conversions must succeed before saveSettings is called, so a form with a
			// missing or malformed section never reaches the session.
			aRequestDTO.setMediaFileSetupDTO(convertToMediaFileSetupDTO(aObj.getJSONObjectEx("filelocs")));
	    	
			/*
	    	 * Step #2: Delegate work to the setting session.
	    	 */
			SaveSettingsResponseDTO aResponseDTO = ok(mSettingSession.saveSettings(aRequestDTO));

	    	/*
	    	 * Step #3: Return results.
	    	 */
			JSONStringer json = new JSONStringer();
			json.object();
			// Only the session's isRequiresScreenRefresh flag is returned, for example
			// {"refresh":false}.
			json.key("refresh").value(aResponseDTO.isRequiresScreenRefresh());
			json.endObject();
	
			aParams.getOut().println(json.toString());
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException(e);
		}
    }

	/**
	 * "filelocs" must hold two arrays: "exts" of extension objects and "locs" of location objects.
	 * For example, {"exts":[{"efid":3,"efext":"mkv"}],"locs":[]} gives one extension and no
	 * locations.
	 */
	private MediaFileSetupDTO convertToMediaFileSetupDTO(JSONObject aFileLocs) throws JSONException 
	{
		MediaFileSetupDTO aDTO = new MediaFileSetupDTO();
		
		aDTO.setExtensionDTOs(convertToExtesionDTOs(aFileLocs.getJSONArrayEx("exts")));
		aDTO.setLocationDTOs(convertToLocationDTOs(aFileLocs.getJSONArrayEx("locs")));
		
		return aDTO;
	}

	/**
	 * Converts each element of "locs" in array order, taking lfid, lfloc, lfinc and lfrecurse from
	 * each object; an empty array gives an empty list.
	 */
	private Collection<LocationDTO> convertToLocationDTOs(JSONArray aArray) throws JSONException 
	{
		Collection<LocationDTO> aDTOs = new ArrayList<>();
		
		for (int i = 0; i < aArray.length(); i++) 
		{
			JSONObject aObj = aArray.getJSONObject(i);
			aDTOs.add(convertToLocationDTO(aObj));
		}
		
		return aDTOs;
	}

	private LocationDTO convertToLocationDTO(JSONObject aObj) throws JSONException 
	{
		LocationDTO aDTO = new LocationDTO();
		
		aDTO.setId(aObj.getLongEx("lfid"));
		aDTO.setLocation(aObj.getStringEx("lfloc"));
		aDTO.setInclude(aObj.getBooleanEx("lfinc"));
		aDTO.setRecurse(aObj.getBooleanEx("lfrecurse"));
		
		return aDTO;
	}

	/**
	 * Mirrors convertToLocationDTOs for "exts": each element becomes an ExtensionDTO built from
	 * its efid and efext keys, in array order.
	 */
	private Collection<ExtensionDTO> convertToExtesionDTOs(JSONArray aArray) throws JSONException 
	{
		Collection<ExtensionDTO> aDTOs = new ArrayList<>();
		
		for (int i = 0; i < aArray.length(); i++) 
		{
			JSONObject aObj = aArray.getJSONObject(i);
			aDTOs.add(convertToExtensionDTO(aObj));
		}
		
		return aDTOs;
	}

	private ExtensionDTO convertToExtensionDTO(JSONObject aObj) throws JSONException 
	{
		ExtensionDTO aDTO = new ExtensionDTO();
		
		aDTO.setId(aObj.getLongEx("efid"));
		aDTO.setExtension(aObj.getStringEx("efext"));
		
		return aDTO;
	}

	/**
	 * Maps each key of the importer configuration to the list of scrapper rows in that key's
	 * array, and marks the strategy as an override. When aImportConfig is null, no map is set and
	 * override is not set to true here.
	 */
	@Override
	protected ScrapperStrategyDTO convertToScrapperStrategyDTO(JSONObject aImportConfig) throws JSONException
	{
		ScrapperStrategyDTO aDTO = new ScrapperStrategyDTO();
		
		if (aImportConfig != null)
		{
			// A HashMap keeps no key order, so only the row order inside each list carries over
			// from the JSON.
			Map<String, List<ScrapperStrategyRowDTO>> aMap = new HashMap<>();
			
			Iterator<?> keys = aImportConfig.keys();
	
			while ( keys.hasNext() )
			{
				String aKey = (String)keys.next();
	            
	            // Every value in the object must be an array; each key gets its own converted
	            // list.
	            JSONArray aValues = aImportConfig.getJSONArrayEx(aKey);
	        	aMap.put(aKey, convertToScrapperStrategyRowDTOs(aValues));
	        }
	
			aDTO.setMap(aMap);
			aDTO.setOverride(true);
		}
		
		return aDTO;
	}

	/**
	 * Each string becomes one row in the same order. For example, ["A","*B"] gives A active, then
	 * B inactive.
	 */
	private List<ScrapperStrategyRowDTO> convertToScrapperStrategyRowDTOs(JSONArray aValueArray) throws JSONException 
	{
		List<ScrapperStrategyRowDTO> aDTOs = new ArrayList<>();
		
		for ( int i = 0; i < aValueArray.length(); i++ )
		{
			// Each value must be non-empty: charAt(0) on "" throws
			// StringIndexOutOfBoundsException, which the JSONException handlers do not catch.
			String aValue = aValueArray.getString(i);

			ScrapperStrategyRowDTO aDTO = new ScrapperStrategyRowDTO();
			
			// A leading '*' marks an inactive scrapper.
			if (aValue.charAt(0) == '*')
			{
				aDTO.setActive(false);
				// Only one leading '*' is stripped, so "**X" is stored as inactive with the name
				// "*X".
				aValue = aValue.substring(1);
			}
			else
			{
				aDTO.setActive(true);
			}
			
			aDTO.setScrapperName(aValue);
			aDTOs.add(aDTO);
		}
		
		return aDTOs;
	}
	
	/**
	 * Convert the settings JSON into an UpdateSettingsDTO.
	 * 
	 * @param aParams Parameter data from HttpServletRequest.
	 * @param aObj JSONObject that contains all the necessary data.
	 * @return UpdateSettingsDTO Populated data transfer object.
	 */
	protected UpdateSettingsDTO convertToUpdateSettingsDTO(CommandParameters aParams, JSONObject aObj)
	{
		try 
		{
			UpdateSettingsDTO aDTO = new UpdateSettingsDTO();
			
			aDTO.setAccessMediaThroughServer(aObj.getBooleanEx("mediaserver"));
			aDTO.setAllowClearPlayHistory(aObj.getBooleanEx("clearhistory"));
			aDTO.setExtractSubtitles(aObj.getBooleanEx("extractsub"));
			aDTO.setShowPercentCompleteProgressBar(aObj.getBooleanEx("pctcompbar"));
			aDTO.setHideExternalLinks(aObj.getBooleanEx("exlinks"));
			aDTO.setHideImagelessCast(aObj.getBooleanEx("imgless"));
			aDTO.setHlsAudioGain(aObj.getIntEx("audiogain"));
			aDTO.setHlsSegmentDuration(aObj.getIntEx("segdur"));
			aDTO.setHlsSegmentTranscodeLimit(aObj.getIntEx("seglim"));
			aDTO.setHlsStreamQuality(StreamQuality.toStreamQualityByName(aObj.getStringEx("segqual")));			
			
			// Colours arrive as hex strings and are parsed with ColorUtility.hexStringToColor;
			// these keys match the input names in the personalize form.
			aDTO.setContentAreaBackgroundColor(ColorUtility.hexStringToColor(aObj.getStringEx("cabgcolor")));
			aDTO.setContentAreaForegroundColor(ColorUtility.hexStringToColor(aObj.getStringEx("cafgcolor")));
			aDTO.setHeaderBackgroundColor(ColorUtility.hexStringToColor(aObj.getStringEx("hdrbgcolor")));
			aDTO.setHeaderForegroundColor(ColorUtility.hexStringToColor(aObj.getStringEx("hdrfgcolor")));
			
			aDTO.setLoginPageBackgroundColor(ColorUtility.hexStringToColor(aObj.getStringEx("lpbgcolor")));
			
			// stripToNull turns null, "" and blank text such as "  " into null, and then the login
			// background image is left unset. Otherwise the given path is reduced through
			// ComposeImageFilename to a plain file name before it is stored.
			String aImageFile = StringUtils.stripToNull(aObj.getStringEx("lpbgimage"));
			if (aImageFile != null)
			{
				ComposeImageFilename aCif = ComposeImageFilename.fromFilepath(aImageFile);
				aDTO.setLoginPageBackgroundImage(aCif.toPlainFilename());
			}
			aDTO.setLoginPageWelcomeMessage(aObj.getStringEx("welcomemsg"));
			
			aDTO.setUseUsers(aObj.getBooleanEx("useusers"));
			aDTO.setMaxCasts(aObj.getIntEx("maxcasts"));
			aDTO.setMovieSearchLimit(aObj.getIntEx("searchlimit"));
			aDTO.setReleaseDateCountryPreference(aObj.getStringEx("relctry"));
			
			aDTO.setUrlPort(aObj.getIntEx("port"));

			String aPassword = aObj.getStringEx("adminpassword");

			/*
			 * The default password placeholder is passed through unencrypted.
			 */
    		if (!"@@2@@_Default_Password_@@2@@".equals(aPassword) )
    		{
    			// Any other value, including an empty string, is encrypted with
    			// StringUtility.encrypt before it reaches the DTO. The comparison is exact, so the
    			// placeholder with an added space would be encrypted too.
    			aPassword = StringUtility.encrypt(aPassword);
    		}
    		
			aDTO.setAdminPassword(aPassword);
			
			aDTO.setImportMoviesIncrement(aObj.getIntEx("importincrement"));
			aDTO.setImportMovies(aObj.getBooleanEx("importmovies"));
			
			aDTO.setAccountLockoutThreshold(aObj.getIntEx("acctlockout"));
			aDTO.setMaximumPasswordAge(aObj.getIntEx("maxpwdage"));
			aDTO.setPasswordHistoryCount(aObj.getIntEx("pwdhist"));
			aDTO.setPasswordMinimumLength(aObj.getIntEx("pwdminlen"));

			aDTO.setPasswordContainUppercase(aObj.getBooleanEx("pwdupper"));
			aDTO.setPasswordContainLowercase(aObj.getBooleanEx("pwdlower"));
			aDTO.setPasswordContainDigit(aObj.getBooleanEx("pwddigit"));
			aDTO.setPasswordContainSpecial(aObj.getBooleanEx("pwdspecial"));
			
			return aDTO;
		}
		catch ( JSONException e )
		{
			// The stack trace is printed here and only the message is rethrown, so the
			// RuntimeException does not carry the JSONException as its cause.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
}
