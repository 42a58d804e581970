/*
 * Base for movie scrappers that locate one site page for a title and pull attribute values out of
 * its parsed HTML. Construction registers a URL attribute under the site name. importValue keeps a
 * State inside the caller's ScrapperState, so the page is found and parsed once by searchForPage.
 * Every later attribute is then read from the cached node list by the subclass's
 * importValue(AttributeDesc, State, IMovieData). Page lookup tries the stored URL first, then the
 * subclass's search URLs, ranking results with getBestTitleMatch.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.WebUtility;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.importers.IMovieScrapper;
import com.mivalix.domain.importers.ScrapperManager;
import com.mivalix.domain.importers.ScrapperState;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.htmlparser.Parser;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public abstract class AbstractMovieScrapper implements
        IMovieScrapper {

    /**
     * Per-scrapper cache for one movie lookup. Only mNotFound, mNodeList and mURL are set in this
     * class; the other fields stay null here.
     */
    public class State {
        boolean mNotFound;
        NodeList mNodeList;
        String mIMDBCode;
        String mURL;
        JSONObject mJsonObject; // For JSON
        Document mDocument; // For XML
    }

    /**
     * Rewrites the collection in place through a copy, so it must be modifiable. A set may shrink
     * if two names normalize to the same text.
     */
    static public void normalizePersonNames(Collection<String> aCasts) {
        List<String> aTmp = new ArrayList<String>(aCasts);
        aCasts.clear();
        for (String aCast : aTmp) {
            aCasts.add(IMDBPersonScrapper.normalize(aCast));
        }
    }

    public static final Charset CHARSET_ISO_8859_1 = Charset.forName("iso-8859-1");
    public static final Charset CHARSET_UTF8 = Charset.forName("utf-8");

    private String mName;
    private AttributeDesc mUrlDesc;
    protected boolean mUseHtmlUnit;

    public AbstractMovieScrapper(String aSiteName) {
        mName = aSiteName;
        // Runs getEntityType() before any subclass constructor body, so that method must not rely
        // on subclass fields. Each new instance registers another URL attribute.
        mUrlDesc = ScrapperManager.addScrapperUrlDesc(getEntityType(), mName);
    }

    /**
     * Hook applied only to a stored URL before reading it; search result URLs are read as
     * returned.
     */
    protected String adjustURL(String aId) {
        return aId;
    }

    /**
     * Returns the single exact match, meaning a case-insensitive title and an equal year or no
     * year. Among several exact matches it returns the first whose cast matches, else the first
     * one. With no exact match it asks TitleMatch.match with deviation 0 to 3 and returns null if
     * nothing fits.
     */
    protected TitleMatch getBestTitleMatch(List<TitleMatch> aMatches,
            String aTitle,
            Integer aYear,
            IMovieData aData) {

        List<TitleMatch> aExactMatches = new ArrayList<TitleMatch>();
        for (TitleMatch aMatch : aMatches) {
            if (aMatch.getTitle().equalsIgnoreCase(aTitle) &&
                    (aYear == null || aYear.equals(aMatch.getYear()))) {
                aExactMatches.add(aMatch);
            }
        }

        if (aExactMatches.size() == 1) {
            return aExactMatches.get(0);
        }

        List<String> aCastNames = aData.getCastNames();

        if (aExactMatches.size() > 1) {
            // Here we have multiple exact matches.
            // Let's check cast.
            if (aCastNames != null && !aCastNames.isEmpty()) {
                for (TitleMatch aMatch : aExactMatches) {
                    if (TitleMatch.matchCast(aCastNames,
                            aMatch.getCasts())) {
                        return aMatch;
                    }
                }
            }

            // Fall back to the first one.
            return aExactMatches.get(0);
        }

        // No exact match, consider directors, writers and growing title deviations.
        List<String> aDirectorsAndWriters = new ArrayList<String>();
        aDirectorsAndWriters.addAll(aData.getDirectorNames());
        aDirectorsAndWriters.addAll(aData.getWriterNames());

        if (aMatches != null) {
            // Deviation is the outer loop, so a lower deviation beats list order: with [X fits at
            // 2, Y fits at 0], Y is returned.
            for (int aDeviation = 0; aDeviation <= 3; aDeviation++) {
                for (TitleMatch aMatch : aMatches) {
                    if (aMatch.match(aTitle, aYear, aDeviation, aDirectorsAndWriters,
                            aCastNames)) {
                        return aMatch;
                    }
                }
            }
        }

        return null;
    }

    protected Charset getCharSet() {
        return CHARSET_ISO_8859_1;
    }

    public String getName() {
        return mName;
    }

    abstract List<TitleMatch> getPotentialTitles(
            NodeList aNodeList,
            SearchURL aSearchURL);

    /**
     * Gathers candidates from every search URL with no IMDB code and no charset argument. A page
     * that fails to read is skipped.
     */
    public List<TitleMatch> getPotentialTitles(String aTitle, Integer aYear) {
        List<TitleMatch> aMatches = new ArrayList<TitleMatch>();

        List<SearchURL> aSearchURLs = getSearchURLs(aTitle, aYear, null);

        for (SearchURL aSearchURL : aSearchURLs) {
            String aHtmlPage;
            if (mUseHtmlUnit) {
                aHtmlPage = WebUtility.readPage2(aSearchURL
                        .getURL());
            } else {
                aHtmlPage = WebUtility.readPage(aSearchURL
                        .getURL());
            }

            if (aHtmlPage != null) {
                Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
                try {
                    NodeList aList = aParser.parse(null);

                    List<TitleMatch> aPotentialTitles = getPotentialTitles(aList, aSearchURL);
                    // Drops candidates equal to ones already gathered, so each match appears once,
                    // in first-seen order.
                    aPotentialTitles.removeAll(aMatches);
                    aMatches.addAll(aPotentialTitles);

                } catch (Exception e) {
                    continue;
                }
            }
        }
        return aMatches;
    }

    public Integer getScrapperConfigRowDefaultSequence() {
        return getDefaultSequence();
    }

    abstract List<SearchURL> getSearchURLs(String aTitle, Integer aYear,
            String aIMDBCode);

    public AttributeDesc getUrlDesc() {
        return mUrlDesc;
    }

    protected abstract String importValue(AttributeDesc aDesc, State aState, IMovieData aData);

    /**
     * The first call does the page work; later calls for other attributes reuse the cached node
     * list. For example, three attributes cost one search.
     */
    public String importValue(ScrapperState aScrapperState, AttributeDesc aDesc, String aTitle,
            Integer aYear,
            IMovieData aData) {

        State aState = (State) aScrapperState.getState();

        if (aState == null) {
            aState = new State();
            aScrapperState.setState(this, aState);
        }

        // Once a lookup has failed, every later call returns null without touching the network.
        if (!aState.mNotFound) {
            // If searchForPage throws, neither flag is set, so the next call tries again.
            if (aState.mNodeList == null) {
                searchForPage(aState, aTitle, aYear, aData);
            }
            if (aState.mNodeList != null) {
                return importValue(aDesc, aState, aData);
            }
        }
        return null;
    }

    /**
     * Case-insensitive: "Not Rated" becomes "NR", and "PG13" or "pg 13" becomes "PG-13". Null and
     * all other ratings come back unchanged.
     */
    protected String normalizeMPAARating(String aMPAARating) {
        if (aMPAARating != null) {
            if (aMPAARating.equalsIgnoreCase("Not Rated")) {
                return "NR";
            } else if (aMPAARating.equalsIgnoreCase("PG13") ||
                    aMPAARating.equalsIgnoreCase("PG 13")) {
                    return "PG-13";
            }
        }
        return aMPAARating;
    }

    /**
     * Runs before the match's URL, title and year are read, so an override can change them.
     */
    protected void postProcessBestTitleMatch(TitleMatch aBestTitleMatch) {
    }

    /**
     * Fills aState with the parsed page and its URL, or sets mNotFound. With no stored URL and a
     * null title, no search runs, so the movie is marked not found.
     */
    protected void searchForPage(State aState, String aTitle, Integer aYear,
            IMovieData aData) {

        Charset aCharset = getCharSet();
        String aId = aData.getURL(this);
        String aIMDBCode = aData.getIMDBCode();
        try {

            String aDataPage = null;
            boolean aStoredUrlFailed = false;
            if (aId != null) {
                FeedbackManager.addFeedback(FeedbackLevel.L3, "Loading page using existing URL...");

                if (mUseHtmlUnit) {
                    aDataPage = WebUtility.readPage2(adjustURL(aId), aCharset);
                } else {
                    aDataPage = WebUtility.readPage(adjustURL(aId), aCharset);
                }

                // A stored URL that cannot be read falls through to a title search, and the
                // feedback then says the page was not found.
                if (aDataPage == null) {
                    aId = null;
                    aStoredUrlFailed = true;
                }
            }

            if ((aId == null || aDataPage == null) && aTitle != null) {
                List<SearchURL> aSearchURLs = getSearchURLs(aTitle, aYear, aIMDBCode);

                String aText = aStoredUrlFailed ? " Page not found. " : "";
                FeedbackManager.addFeedback(FeedbackLevel.L3, aText + "Searching for movie page URL...");

                for (SearchURL aSearchURL : aSearchURLs) {
                    String aSearchPage;
                    if (mUseHtmlUnit) {
                        aSearchPage = WebUtility.readPage2(aSearchURL
                                .getURL(), aCharset);
                    } else {
                        aSearchPage = WebUtility.readPage(aSearchURL
                                .getURL(), aCharset);
                    }

                    if (aSearchPage != null) {
                        Parser aParser = Parser.createParser(aSearchPage, "UTF-8");
                        // No per-URL catch here, so a parse error on any search page ends the
                        // whole lookup through the outer catch.
                        NodeList aSearchNodeList = aParser.parse(null);

                        List<TitleMatch> aPotentialTitles =
                                getPotentialTitles(aSearchNodeList, aSearchURL);

                        // Matching uses the title and year carried by the search URL, not the
                        // caller's arguments.
                        TitleMatch aBestTitleMatch =
                                getBestTitleMatch(aPotentialTitles, aSearchURL.getTitle(),
                                        aSearchURL.getYear(),
                                        aData);
                        if (aBestTitleMatch != null) {
                            postProcessBestTitleMatch(aBestTitleMatch);

                            aId = aBestTitleMatch.getURL();
                            aTitle = aBestTitleMatch.getTitle();
                            aYear = aBestTitleMatch.getYear();

                            FeedbackManager.addFeedback(FeedbackLevel.L3, "Found page match, loading page.");

                            if (mUseHtmlUnit) {
                                aDataPage = WebUtility.readPage2(aId, aCharset);
                            } else {
                                aDataPage = WebUtility.readPage(aId, aCharset);
                            }

                            // Stops at the first search URL with a best match, even if loading
                            // that page returned null. Later URLs are then not tried, and the
                            // movie is marked not found.
                            break;
                        }
                    }
                }
            }

            if (aDataPage != null) {
                Parser aParser = Parser.createParser(aDataPage, "UTF-8");
                aState.mNodeList = aParser.parse(null);
                // Keeps the stored id itself rather than the adjustURL result when the stored URL
                // worked.
                aState.mURL = aId;

                FeedbackManager.addFeedback(FeedbackLevel.L3, "Parsing page and extracing values.");
            } else {
                FeedbackManager.addFeedback(FeedbackLevel.L3, "Could not find page...quiting");
                aState.mNotFound = true;
            }
        } catch (ParserException e) {
            // Unchecked, so it passes through importValue to the importer's caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Null in gives null out; otherwise a new ArrayList is returned and the input is untouched.
     */
    protected Collection<String> truncate(Collection<String> aValues, Integer aMaxLength) {
        if (aValues != null) {
            Collection<String> aTmp = new ArrayList<String>();
            for (String aValue : aValues) {
                aTmp.add(truncate(aValue, aMaxLength));
            }
            aValues = aTmp;
        }
        return aValues;
    }

    protected List<String> truncate(List<String> aValues, Integer aMaxLength) {
        // The cast holds because the collection version returns either null or an ArrayList.
        return (List<String>) truncate((Collection<String>) aValues, aMaxLength);
    }

    protected String truncate(String aValue, Integer aMaxLength) {

        if (aValue != null) {
            // aMaxLength must be non-null whenever aValue is; for example "Braveheart" with 5
            // becomes "Brave".
            if (aValue.length() > aMaxLength) {
                aValue = aValue.substring(0, aMaxLength);
            }
        }
        return aValue;
    }

    public boolean isActive() {
        return true;
    }
}
