/*
 * Converts the "data" JSON object posted by a movie edit form into an UpdateMovieDTO, and writes a
 * ModifyMovieDTO back out as a JSON object for the form. execute sets a JSON content type, then
 * calls checkPermissions, which throws for a non-admin user, and only after that runs the
 * subclass's performAction, where the two converters are available. Reading normalises text:
 * values are stripped, blanks are dropped and list repeats are removed. People arrive in two
 * shapes: arrays of objects for actors and writers, and comma-delimited names with a parallel
 * "name=code" string for directors and composers. The writer emits the same two shapes.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.DateUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.NumberUtility;
import com.mivalix.domain.movie.MovieTrailer;
import com.mivalix.remote.dto.movie.EpisodeDTO;
import com.mivalix.remote.dto.movie.ItemDTO;
import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.remote.dto.movie.ScrapperDataDTO;
import com.mivalix.remote.dto.movie.SeasonDTO;
import com.mivalix.remote.dto.movie.update.DetailMovieListDTO;
import com.mivalix.remote.dto.movie.update.ModifyMovieDTO;
import com.mivalix.remote.dto.movie.update.ScrapperUrlDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieDTO;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;
import com.mivalix.view.movie.settings.ScrapperStrategySerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractJsonEditMovie extends PostCommand {
	
	/**
	 * Matches an episode number or range, anchored at both ends: digits, optionally followed by a
	 * dash and more digits. Group 1 holds the start and group 3 the end, so "4-6" gives "4" and
	 * "6", and "4" leaves group 3 null. Either run of digits may be empty, so "" and "-" also
	 * match.
	 */
	private static Pattern EP_RANGE = Pattern.compile("^([0-9]*)(-([0-9]*))?$");
	
	/**
	 * Injected by Spring; checkPermissions reads the current user from it.
	 */
	@Autowired protected InstanceData mInstanceData;
    
	/**
	 * Fills the DTO field by field from the "data" parameter, using many of the keys
	 * convertModifyMovieDTOtoJson writes. Any JSONException from a getter or helper is printed and
	 * rethrown as a RuntimeException carrying only the message, so callers handle no checked
	 * exception.
	 */
	protected UpdateMovieDTO convertToUpdateMovieDTO(CommandParameters aParams) {
		try {
			UpdateMovieDTO aDTO = new UpdateMovieDTO();
			JSONObject aObj = aParams.getJson("data");
			aDTO.setActors(convertActors(aObj.getJSONArrayEx("actors")));
			aDTO.setCompanies(convertToStringArray(aObj.getStringEx("companies")));
			aDTO.setComposers(convertToPersonDTOs(aObj.getStringEx("composers"), aObj.getStringEx("composerIMDBCodes")));
			aDTO.setCountries(convertToStringArray(aObj.getStringEx("countries")));
			aDTO.setDescription(aObj.getStringEx("description"));
			aDTO.setDirectors(convertToPersonDTOs(aObj.getStringEx("directors"), aObj.getStringEx("directorIMDBCodes")));
			aDTO.setGenres(convertToStringArray(aObj.getStringEx("genres")));
			aDTO.setId(aObj.getLongEx("mid"));
			aDTO.setImages(convertToStringArray(aObj.getJSONArrayEx("images")));
			aDTO.setImportedData(aObj.getBooleanEx("imported_data"));
			aDTO.setLanguages(convertToStringArray(aObj.getStringEx("languages")));
			aDTO.setLocations(convertToStringArray(aObj.getJSONArrayEx("files")));
			aDTO.setMovieReleaseDate(aObj.getDate("movie_release_date"));
			aDTO.setMovieReleaseDateCountry(aObj.getStringEx("movie_release_date_country"));
			aDTO.setMpaaDescription(aObj.getStringEx("mpaa_desc"));
			aDTO.setMpaaRating(aObj.getStringEx("mpaa"));
			aDTO.setPersistedMovieId(aObj.getLongEx("mpersistedid"));
			aDTO.setRunningTime(aObj.getIntEx("dur"));
			aDTO.setScrapperStrategyDTO(convertToScrapperStrategyDTO(aObj.getJSONObjectEx("impcfg_val")));
			// Scraper URLs have no single key: every key of the data object starting with "cwSID"
			// is collected, so the whole object is passed.
			aDTO.setScrapperUrlDTOs(convertToScrapperUrlDTOs(aObj));
			aDTO.setSeasonDTOs(convertToSeasonDTOs(aObj.getJSONArrayEx("seasons")));
			aDTO.setTitle(aObj.getStringEx("title"));
			aDTO.setUpdateMovieListDTOs(convertToUpdateMovieListDTOs(aObj.getJSONArrayEx("mlists")));
			aDTO.setWriters(convertWriters(aObj.getJSONArrayEx("writers")));
			aDTO.setYear(aObj.getIntEx("year"));
			aDTO.setTrailerLocation(aObj.getStringEx("tr_file"));
			aDTO.setTrailerImportInstructions(aObj.getStringEx("tr_imp_instruct"));
			aDTO.setTrailerURL(aObj.getStringEx("trailer_url"));
			aDTO.setImmutableValues(convertToImmutableValues(aObj.getJSONObjectEx("immutable")));

            return aDTO;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Builds one PersonDescDTO per writer object that has a non-blank "name"; an object with no
	 * "name" or a blank one is skipped. "credits" and "team" are stripped to null when present,
	 * and the code goes through addImdbCode. Input order is kept and repeats are not removed.
	 */
	private PersonDescDTO[] convertWriters(JSONArray aWriterObjects) throws JSONException {
		List<PersonDescDTO> aDTOs = new ArrayList<PersonDescDTO>();
		for (int i = 0; i < aWriterObjects.length(); i++) {
			JSONObject aPersonObj = (JSONObject)aWriterObjects.get(i);
			if (aPersonObj.has("name")) {
				PersonDescDTO aDTO = new PersonDescDTO();
				aDTO.setName(StringUtils.stripToNull(aPersonObj.getString("name")));
				if (aDTO.getName() != null) {
					if (aPersonObj.has("credits")) {
						aDTO.setCredits(StringUtils.stripToNull(aPersonObj.getString("credits")));
					}
					if (aPersonObj.has("team")) {
						aDTO.setTeam(StringUtils.stripToNull(aPersonObj.getString("team")));
					}
					addImdbCode(aPersonObj, "imdb", aDTO);
					aDTOs.add(aDTO);
				}
			}
		}
		return aDTOs.toArray(new PersonDescDTO[aDTOs.size()]);
	}
	
	/**
	 * Returns null, not an empty map, when no object is given; convertModifyMovieDTOtoJson
	 * likewise omits "immutable" when the map is null. Null values are skipped, and a key whose
	 * read throws JSONException is silently left out.
	 */
	private Map<String, String> convertToImmutableValues(JSONObject aObj) {
		Map<String, String> aMap = null;
		if (aObj != null) {
			aMap = new HashMap<String, String>();
			Iterator<String> aItr = aObj.keys();
			while (aItr.hasNext()) {
				String aKey = aItr.next();
				try {
					if (!aObj.isNull(aKey)) {
						aMap.put(aKey, aObj.getStringEx(aKey));
					}
				} catch (JSONException e) {}
			}
		}
		return aMap;
	}
	
	/**
	 * A season is kept only with a "num" and a non-empty "eps" array. convertToEpisodeDTOs may
	 * still drop every episode, so a kept season can end up with none.
	 */
	private SeasonDTO[] convertToSeasonDTOs(JSONArray aSeasonArray) throws JSONException  {
		List<SeasonDTO> aDTOs = new ArrayList<SeasonDTO>();
		for (int i = 0; i < aSeasonArray.length(); i++) {
			JSONObject aSeason = aSeasonArray.getJSONObject(i);
			Integer aNum = aSeason.getIntEx("num");
			JSONArray aEpisodes = aSeason.getJSONArrayEx("eps");
			if (aNum != null && aEpisodes != null && aEpisodes.length() > 0) {
				SeasonDTO aDTO = new SeasonDTO();
				aDTO.setSeasonNumber(aNum);
				aDTO.setEpisodeDTOs(convertToEpisodeDTOs(aEpisodes));
				aDTOs.add(aDTO);
			}
		}
		return aDTOs.toArray(new SeasonDTO[aDTOs.size()]);
	}
	
	/**
	 * An episode needs both "num" and "title", and its "num" must match EP_RANGE; anything else is
	 * skipped. "3-5" gives from 3 and to 5, while for "3" group 3 is null and is passed to
	 * NumberUtility.toInt for the to number. groupCount reports the pattern's three groups
	 * whatever the input, so find() alone decides whether the entry is kept.
	 */
	private EpisodeDTO[] convertToEpisodeDTOs(JSONArray aEpisodeArray) throws JSONException {
		List<EpisodeDTO> aDTOs = new ArrayList<EpisodeDTO>();
		for (int i = 0; i < aEpisodeArray.length(); i++) {
			JSONObject aEpisode = aEpisodeArray.getJSONObject(i);
			String aEpRange = aEpisode.getStringEx("num");
			String aTitle = aEpisode.getStringEx("title");
			if (aEpRange != null && aTitle != null) {
				Matcher aMatcher = EP_RANGE.matcher(aEpRange);
				if (aMatcher.find() && aMatcher.groupCount() > 0) {
					Integer aFromEpNum = NumberUtility.toInt(aMatcher.group(1));
					Integer aToEpNum = null;
					if (aMatcher.groupCount() == 3) {
						aToEpNum = NumberUtility.toInt(aMatcher.group(3));
					}
					EpisodeDTO aDTO = new EpisodeDTO();
					aDTO.setAirDate(aEpisode.getDate("aired"));
					aDTO.setDescription(aEpisode.getStringEx("desc"));
					aDTO.setDVDFile(aEpisode.getStringEx("file"));
					aDTO.setExcludeFromImport(aEpisode.getBooleanEx("ex_import"));
					aDTO.setFromEpisodeNumber(aFromEpNum);
					aDTO.setTitle(aEpisode.getStringEx("title"));
					aDTO.setToEpisodeNumber(aToEpNum);
					aDTOs.add(aDTO);
				}
			}
		}
		return aDTOs.toArray(new EpisodeDTO[aDTOs.size()]);
	}
	

	
	/**
	 * Each key starting with "cwSID" becomes a ScrapperUrlDTO named by that key, with the value's
	 * string form stripped to null; a blank value still yields an entry, with a null URL.
	 */
	private ScrapperUrlDTO[] convertToScrapperUrlDTOs(JSONObject aObj) throws JSONException { 
		List<ScrapperUrlDTO> aDTOs = new ArrayList<ScrapperUrlDTO>();
		for (Iterator<?> i = aObj.keys(); i.hasNext(); ) {
			String aKey = (String)i.next();
			if (aKey.startsWith("cwSID")) {
				String aVal = StringUtils.stripToNull(aObj.get(aKey).toString());
				ScrapperUrlDTO aDTO = new ScrapperUrlDTO();
				aDTO.setName(aKey);
				aDTO.setURL(aVal);
				aDTOs.add(aDTO);
			}
		}
		return aDTOs.toArray(new ScrapperUrlDTO[aDTOs.size()]);
	}
	
	/**
	 * Names pair with codes through "name=code" entries, the format toImdbCommaDelimited writes.
	 * Example: "A,B" with "A=x,B=y" gives A→x and B→y.
	 */
	private PersonDescDTO[] convertToPersonDTOs(String aNameCommaDelimited, String aImdbCommaDelimited) throws JSONException {
		List<PersonDescDTO> aDTOs = new ArrayList<PersonDescDTO>();
		if (aNameCommaDelimited != null) {
			// StringUtils.split merges adjacent commas and drops empty tokens, so "A,,B" gives two
			// names.
			String aNameArray[] = StringUtils.split(aNameCommaDelimited, ",");
			Map<String, String> aImdbMap = new HashMap<String, String>();
			if (aImdbCommaDelimited != null) {
				String aImdbArray[] = StringUtils.split(aImdbCommaDelimited, ",");
				for (String aImdb : aImdbArray) {
					// An entry that does not split into exactly two non-empty parts on "=" is
					// ignored; when a name repeats, the later code wins.
					addImdbCode(aImdbMap, StringUtils.stripToNull(aImdb));
				}
			}
			
			// The lookup uses each name after stripping, so a code attaches when the map key
			// matches the stripped text.
			for (int i = 0; i < aNameArray.length; i++) {
				PersonDescDTO aPersonDTO = convertToPersonDTO(aNameArray[i], aImdbMap.get(StringUtils.strip(aNameArray[i])));
				// A blank name makes convertToPersonDTO return null, so it is dropped here.
				if (aPersonDTO != null) {
					aDTOs.add(aPersonDTO);
				}
			}
		}
		return aDTOs.toArray(new PersonDescDTO[aDTOs.size()]);
	}
	
	/**
	 * Returns null for a null or blank name; the code is stored as given and may be null.
	 */
	private PersonDescDTO convertToPersonDTO(String aName, String aImdb) {
		aName = StringUtils.stripToNull(aName);
		if (aName != null) {
			PersonDescDTO aDTO = new PersonDescDTO();
			aDTO.setName(aName);
			aDTO.setImdbCode(aImdb);
			return aDTO;
		}
		return null;
	}
	
	/**
	 * Keeps first-seen order while stripping each element and dropping blanks and repeats: [" a",
	 * "a", " "] gives ["a"].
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
	 * Same normalisation for a comma-delimited string; a null string gives an empty array rather
	 * than null.
	 */
	private String[] convertToStringArray(String aCommaDelimited) throws JSONException {
		List<String> aValues = new ArrayList<String>();
		if (aCommaDelimited != null) {
			String aArray[] = StringUtils.split(aCommaDelimited, ",");
			for (int i = 0; i < aArray.length; i++) {
				String aValue = StringUtils.stripToNull(aArray[i]);
				if (aValue != null && !aValues.contains(aValue)) {
					aValues.add(aValue);
				}
			}
		}
		return aValues.toArray(new String[aValues.size()]);
	}
	
	/**
	 * Same as convertWriters, but the optional "ch" field becomes the character, and there are no
	 * credits or team.
	 */
	private PersonDescDTO[] convertActors(JSONArray aPersonObjects) throws JSONException {
		List<PersonDescDTO> aDTOs = new ArrayList<PersonDescDTO>();
		for (int i = 0; i < aPersonObjects.length(); i++) {
			JSONObject aPersonObj = (JSONObject)aPersonObjects.get(i);
			if (aPersonObj.has("name")) {
				PersonDescDTO aDTO = new PersonDescDTO();
				aDTO.setName(StringUtils.stripToNull(aPersonObj.getString("name")));
				if (aDTO.getName() != null) {
					if (aPersonObj.has("ch")) {
						aDTO.setCharacter(StringUtils.stripToNull(aPersonObj.getString("ch")));
					}
					addImdbCode(aPersonObj, "imdb", aDTO);
					aDTOs.add(aDTO);
				}
			}
		}
		return aDTOs.toArray(new PersonDescDTO[aDTOs.size()]);
	}
	
	/**
	 * When the object has the key, its "imdb" string, stripped to null, goes to the pairing
	 * overload below.
	 */
	private void addImdbCode(JSONObject aPersonObj, String aKey, PersonDescDTO aDTO) throws JSONException{
		if (aPersonObj.has(aKey)) {
			String aNameImdb = StringUtils.stripToNull(aPersonObj.getString("imdb"));
			addImdbCode(aDTO, aNameImdb);
		}
	}
	
	/**
	 * The value must split on "=" into exactly two non-empty parts. The second part must equal the
	 * DTO's name, ignoring case, and the first part then becomes the code: "x=Ann" on a DTO named
	 * "ann" sets "x", while a bare value with no "=" sets nothing. getName() is non-null here
	 * because both callers check it first.
	 */
	private void addImdbCode(PersonDescDTO aDTO, String aNameImdb) {
		if (aNameImdb != null) {
			String aParts[] = StringUtils.split(aNameImdb, "=");
			if (aParts.length == 2) {
				if (aDTO.getName().equalsIgnoreCase(aParts[1])) {
					aDTO.setImdbCode(aParts[0]);
				}
			}
		}
	}
	
	/**
	 * Map form for convertToPersonDTOs: "Ann=x" maps Ann to x, the opposite part order from the
	 * PersonDescDTO overload above.
	 */
	private void addImdbCode(Map<String, String> aMap, String aNameImdb) {
		if (aNameImdb != null) {
			String aParts[] = StringUtils.split(aNameImdb, "=");
			if (aParts.length == 2) {
				aMap.put(aParts[0], aParts[1]);
			}
		}
	}
	
	/**
	 * Subclass work; execute calls it only after checkPermissions returns.
	 */
	protected abstract void performAction(CommandParameters aParams);
	
	/**
	 * Throws an unchecked exception unless the current user is an admin; subclasses may override
	 * this rule.
	 */
	protected void checkPermissions() {
		if (!mInstanceData.getUser().isAdmin()) {
			throw new RuntimeException("You do not have permission to perform this action.");
		}
	}

	/**
	 * The content type is set first. Because checkPermissions throws for a non-admin,
	 * performAction never runs for one.
	 */
	public void execute(CommandParameters aParams) {
		aParams.getResponse().setContentType("application/json");
		checkPermissions();
		performAction(aParams);
	}
	
	/**
	 * Appends one JSON object for the movie to aStringer, which must be at a point where a value
	 * is allowed. Directors and composers go out twice, as a names string and as a "name=code"
	 * string that convertToPersonDTOs reads back. Writers and actors go out as arrays of objects.
	 * "impcfg_val" is written only when the scraper strategy is an override.
	 */
	protected void convertModifyMovieDTOtoJson(JSONStringer aStringer, ModifyMovieDTO aDTO) throws JSONException {
		aStringer.object();
			aStringer.key("mid").value(aDTO.getId());
			aStringer.key("title").value(aDTO.getTitle());
			aStringer.key("year").value(aDTO.getYear());
			aStringer.key("movie_release_date").value(DateUtility.formatModifyDate(aDTO.getMovieReleaseDate()));
			aStringer.key("movie_release_date_country").value(aDTO.getMovieReleaseDateCountry());
			aStringer.key("description").value(aDTO.getDescription());
			aStringer.key("mpaa").value(aDTO.getMpaaRating());
			aStringer.key("mpaa_desc").value(aDTO.getMpaaDescription());
			aStringer.key("dur").value(aDTO.getDurationInMinutes());
			aStringer.key("companies").value(toCommaDelimited(aDTO.getCompanies())); 
			aStringer.key("countries").value(toCommaDelimited(aDTO.getCountries()));
			aStringer.key("genres").value(toCommaDelimited(aDTO.getGenres()));
			aStringer.key("languages").value(toCommaDelimited(aDTO.getLanguages()));
			aStringer.key("directors").value(toCommaDelimited(aDTO.getDirectors()));
			aStringer.key("directorIMDBCodes").value(toImdbCommaDelimited(aDTO.getDirectors()));
			aStringer.key("writers").array();
			for (PersonDescDTO aA : aDTO.getWriters()) {
				aStringer.object();
					aStringer.key("name").value(aA.getName());
					aStringer.key("imdb").value(aA.getImdbCode());
					aStringer.key("credits").value(aA.getCredits());
					aStringer.key("team").value(aA.getTeam());
				aStringer.endObject();
			}
			aStringer.endArray();
			aStringer.key("composers").value(toCommaDelimited(aDTO.getComposers()));
			aStringer.key("composerIMDBCodes").value(toImdbCommaDelimited(aDTO.getComposers()));
			aStringer.key("trailer").value(aDTO.getTrailerLocation());
			aStringer.key("trailer_url").value(aDTO.getTrailerURL());
			aStringer.key("trailer_img").value(MovieTrailer.getPlayTrailerImage());
			// Scraper data goes out as a "cwsid" array of name/value objects, unlike the separate
			// cwSID-prefixed keys the reader collects.
			aStringer.key("cwsid").array();
			for (ScrapperDataDTO aSD : aDTO.getScrapperDataDTOs()) {
				aStringer.object();
					aStringer.key("name").value(aSD.getName());
					aStringer.key("value").value(aSD.getValue());
				aStringer.endObject();
			}
			aStringer.endArray();
			aStringer.key("files").array();
			// A null locations array still yields an empty "files" array.
			if (aDTO.getLocations() != null) {
				for (String aLocation : aDTO.getLocations()) {
					aStringer.value(aLocation);
				}
			}
			aStringer.endArray();
			if (aDTO.getScrapperStrategyDTO().isOverride()) {
				aStringer.key("impcfg_val");
				ScrapperStrategySerializer.addJson(aStringer, aDTO.getScrapperStrategyDTO());
			}
			aStringer.key("images").array();
			for (String aImage : aDTO.getImages()) {
				// Each image name is wrapped in ComposeImageFilename and sent as three fields: its
				// URL, its base name and its plain URL.
				ComposeImageFilename aCIF = new ComposeImageFilename(aImage, null, 100);
				aStringer.object();
					aStringer.key("url").value(aCIF.toURL());
					aStringer.key("base").value(aCIF.getBasename());
					aStringer.key("aurl").value(aCIF.toPlainURL());
				aStringer.endObject();
			}
			aStringer.endArray();
			
			aStringer.key("mlists").array();
			for (DetailMovieListDTO aDM : aDTO.getDetailMovieListDTO()) {
				JsonModifyMovie.toJson(aStringer, aDM);
			}
			aStringer.endArray();
			aStringer.key("seasons").array();
			for (SeasonDTO aS : aDTO.getSeasons()) {
				aStringer.object();
				aStringer.key("num").value(aS.getSeasonNumber());
				aStringer.key("eps").array();
				for (EpisodeDTO aE : aS.getEpisodeDTOs()) {
					aStringer.object();
					// Rebuilds the text EP_RANGE parses: from 3 and to 5 give "3-5", and a null to
					// number gives just "3".
					aStringer.key("num").value(aE.getFromEpisodeNumber() + ((aE.getToEpisodeNumber() != null) ? "-" + aE.getToEpisodeNumber() : ""));
					aStringer.key("title").value(aE.getTitle());
					aStringer.key("aired").value(DateUtility.formatModifyDate(aE.getAirDate()));
					aStringer.key("desc").value(aE.getDescription());
					aStringer.key("file").value(aE.getDVDFile());
					aStringer.key("ex_import").value(aE.isExcludeFromImport());
					aStringer.endObject();
				}
				aStringer.endArray();
				aStringer.endObject();
			}
			aStringer.endArray();
			aStringer.key("actors").array();
			for (PersonDescDTO aA : aDTO.getActors()) {
				aStringer.object();
					aStringer.key("name").value(aA.getName());
					aStringer.key("imdb").value(aA.getImdbCode());
					aStringer.key("ch").value(aA.getCharacter());
				aStringer.endObject();
			}
			aStringer.endArray();
			
			// Written only for a non-null map, matching convertToImmutableValues, which returns
			// null when the key is absent.
			if (aDTO.getImmutableValues() != null) {
				aStringer.key("immutable").object();
				for (Map.Entry<String, String> aE : aDTO.getImmutableValues().entrySet()) {
					aStringer.key(aE.getKey()).value(aE.getValue());
				}
				aStringer.endObject();
			}
		aStringer.endObject();
		
	}
	
	/**
	 * Joins each person as "name=code" with commas, and a null array gives an empty string. A
	 * person with no code is written as "name=null" by string concatenation.
	 */
	private String toImdbCommaDelimited(PersonDescDTO[] aPersons) {
		List<String> aValues = new ArrayList<String>();
		if (aPersons != null) {
			for (PersonDescDTO aPerson : aPersons) {
				aValues.add(aPerson.getName() + "=" + aPerson.getImdbCode());
			}
		}
		return StringUtils.join(aValues, ",");
	}
	
	/**
	 * Joins names with commas in array order; a null array gives an empty string.
	 */
	private String toCommaDelimited(PersonDescDTO[] aPersons) {
		List<String> aValues = new ArrayList<String>();
		if (aPersons != null) {
			for (PersonDescDTO aPerson : aPersons) {
				aValues.add(aPerson.getName());
			}
		}
		return StringUtils.join(aValues, ",");
	}
	
	/**
	 * Same joining for items, by name.
	 */
	private String toCommaDelimited(ItemDTO[] aItems) {
		List<String> aValues = new ArrayList<String>();
		if (aItems != null) {
			for (ItemDTO aItem : aItems) {
				aValues.add(aItem.getName());
			}
		}
		return StringUtils.join(aValues, ",");
	}

}
