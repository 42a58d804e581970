/*
 * Imports running time, description and page URL for a movie from the TMDb web API, keyed by IMDb
 * tt code. getSearchURLs builds an API URL only when a tt code is known, getPotentialTitles
 * accepts that URL without checking it, and searchForPage turns the fetched body into a JSON
 * object in State. importValue then reads "overview", "runtime" or "id" from that object, and
 * adjustURL rewrites a TMDb movie page URL into an API lookup URL.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.htmlparser.util.NodeList;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TMDbScrapper extends AbstractMovieScrapper {
    public static String NAME = "TMDb";
    /**
     * ID_LOOKUP_URL and IMDB_LOOKUP_URL append API_KEY once when the class initializes, so
     * reassigning API_KEY afterwards does not change them.
     */
    public static String API_KEY = "YOUR_TMDB_API_KEY";
    /**
     * Matches only http page URLs at the start of the string, in any case, and keeps the leading
     * digits as group 2, e.g. ".../movie/4154-some-title" gives "4154".
     */
    private static Pattern EXTRACT_ID = Pattern.compile("^(http://www\\.themoviedb\\.org/movie/)([0-9]*)", Pattern.CASE_INSENSITIVE);
    private static String ID_URL = "http://www.themoviedb.org/movie/";
    // http://api.themoviedb.org/3/movie/4154?api_key=<api_key>
    private static String ID_LOOKUP_URL = "http://api.themoviedb.org/3/movie/%s?api_key=" + API_KEY;
    private static String IMDB_LOOKUP_URL = "http://api.themoviedb.org/3/movie/%s?api_key=" + API_KEY;

    public TMDbScrapper() {
        super(NAME);
    }

    private String extractDescription(JSONObject aJsonObject) {
        try {
            String aDesc = StringUtils.stripToNull(aJsonObject.getString("overview"));
            if (aDesc == null) {
                return null;
            }
            return aDesc;

        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing or non-numeric runtime, or one of zero or less, gives null; 142 gives "142".
     */
    private String extractRunningTime(JSONObject aJsonObject) {
        try {
            int aRuntime = aJsonObject.getInt("runtime");
            if (aRuntime <= 0) {
                return null;
            }
            return String.valueOf(aRuntime);
        }
        catch (JSONException e) {
            return null;
        }

    }

    /**
     * Rebuilds the page URL from the id, e.g. id 4154 gives ID_URL followed by "4154"; a missing
     * id gives null.
     */
    private String extractScrapperURL(JSONObject aJsonObject) {
        try {
            return ID_URL + aJsonObject.getString("id");
        }
        catch (JSONException e) {
            return null;
        }
    }

    @Override
    List<TitleMatch> getPotentialTitles(NodeList aNodeList, SearchURL aSearchURL) {
        List<TitleMatch> aTMs = new ArrayList<TitleMatch>();
        aTMs.add(new TitleMatch(aSearchURL.getURL(), aSearchURL.getTitle(), aSearchURL.getYear(), null, null));
        return aTMs;
    }

    @Override
    List<SearchURL> getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode) {
        List<SearchURL> aSearchURLs = new ArrayList<SearchURL>();
        if (aImdbTtCode != null) {
            aSearchURLs.add(new SearchURL(aTitle, aYear, String.format(IMDB_LOOKUP_URL, aImdbTtCode)));
        }
        return aSearchURLs;
    }

    public Integer getDefaultSequence() {
        return TMDB_SEQ;
    }

    public EntityType getEntityType() {
        return EntityType.MOVIE;
    }

    public boolean supportsImport() {
        return true;
    }

    public boolean supportsUpdate() {
        return false;
    }

    /**
     * Input that does not match EXTRACT_ID, such as a URL that is already an API URL, is returned
     * unchanged.
     */
    @Override
    protected String adjustURL(String aId) {
        Matcher m = EXTRACT_ID.matcher(aId);
        if (m.find()) {
            return String.format(ID_LOOKUP_URL, m.group(2));
        }
        return aId;
    }

    public Collection<AttributeDesc> getDescs() {
        Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();
        aDescs.add(SystemAttributes.RUNNING_TIME);
        aDescs.add(SystemAttributes.DESCRIPTION);
        aDescs.add(getUrlDesc());
        return aDescs;
    }

    protected String importValue(AttributeDesc aDesc, State aState, IMovieData aData) {
        String aValue = null;
        if (aState.mJsonObject != null) {
            if (aDesc.equals(SystemAttributes.DESCRIPTION)) {
                aValue = extractDescription(aState.mJsonObject);
            }
            else if (aDesc.equals(SystemAttributes.RUNNING_TIME)) {
                aValue = extractRunningTime(aState.mJsonObject);
            }
            else if (aDesc.equals(getUrlDesc())) {
                aValue = extractScrapperURL(aState.mJsonObject);
            }
        }
        return aValue;
    }

    @Override
    protected Charset getCharSet() {
        return CHARSET_UTF8;
    }

    /**
     * The super call runs first to fill mNodeList with the fetched body. One leading "[" and one
     * trailing "]" are removed so a body like "[{...}]" parses as a single object; if parsing
     * fails mJsonObject keeps whatever it held and importValue reads from that.
     */
    protected void searchForPage(State aState, String aTitle, Integer aYear, IMovieData aData) {
        super.searchForPage(aState, aTitle, aYear, aData);
        if (aState.mNodeList != null) {
            String aJsonString = aState.mNodeList.toHtml();
            aJsonString = StringUtils.removeEnd(StringUtils.removeStart(aJsonString, "["), "]");
            JSONTokener aTokener = new JSONTokener(aJsonString);
            try {
                aState.mJsonObject = new JSONObject(aTokener);
            }
            catch (JSONException e) {
                // not a JSON object; mJsonObject stays unset
            }
        }
    }
}
