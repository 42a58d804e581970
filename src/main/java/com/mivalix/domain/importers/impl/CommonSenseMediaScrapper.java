/*
 * Scrapes a movie review site and turns its pages into attribute values for existing entries.
 * getSearchURLs builds one search URL from the title, and getPotentialTitles turns the parsed
 * search results into CSMTitleMatch candidates with absolute links. A candidate fetches its own
 * detail page only when its year is asked for. importValue reads the parsed detail page held in
 * the scraper state and sends each attribute descriptor to one of the private extractors. When
 * that node list is null, every attribute comes back null.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.NumberUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.common.WebUtility;
import com.mivalix.common.htmlfilters.HasRegexAttributeFilter;
import com.mivalix.domain.attribute.AttributeValue;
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
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.LinkRegexFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.springframework.web.util.HtmlUtils;

public class CommonSenseMediaScrapper extends AbstractMovieScrapper {

    public static final String NAME = "Common Sense Media";
    /**
     * Matches a title ending in a space plus four digits in parentheses, with group 1 holding the
     * title without that suffix; "Title (1234)" gives "Title".
     */
    private static Pattern REMOVE_YEAR_FROM_TITLE = Pattern.compile("^(.*)( [(][0-9][0-9][0-9][0-9][)])$");
    /**
     * Accepts a class string that starts with "con" and contains exactly one digit, capturing it;
     * "content-level-3" gives 3, while a class with two digits fails and leaves the level null.
     */
    private static Pattern RATING_PATTERN = Pattern.compile("^con[^0-9]*([0-9])[^0-9]*$");
    /**
     * The digits are optional, so "age" followed by a non-digit matches with an empty group, which
     * is skipped. "age 08+" gives "8".
     */
    private static Pattern AGE_PATTERN = Pattern.compile("^age ([0-9]*)");

    /**
     * After String.format, each doubled %% becomes a single %, so the query keeps its
     * already-encoded "%253A" and "%3A" filter text.
     */
    private static final String SEARCH_URL = "https://www.commonsensemedia.org/search/%s?f[0]=field_reference_review_ent_prod%%253Atype%%3Acsm_movie";

    public CommonSenseMediaScrapper() {
        super(NAME);
    }

    /**
     * Finds the first div whose class attribute equals the whole long string; if a paragraph
     * directly follows it, that paragraph is read instead. concatenateTextNodesWithSpaces takes
     * the first child of the node's children and joins that child's own children, so text is read
     * two levels down. An empty block yields "" rather than null.
     */
    private String extractWhatParentsNeedToKnow(NodeList aNodeList) {
        NodeList aTmp = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[]{
                new TagNameFilter("div"),
                new HasAttributeFilter("class", "field field-name-field-parents-need-to-know field-type-text-long field-label-hidden")
        }), true);
        if (aTmp.size() >= 1) {
            Node aNode = aTmp.elementAt(0);
            if (aNode.getNextSibling() != null && aNode.getNextSibling() instanceof ParagraphTag) {
                aNode = aNode.getNextSibling();
            }
            String aText = cleanText(removeComments(concatenateTextNodesWithSpaces(aNode.getChildren())));
            if (aText != null) {
                return truncate(aText, AttributeValue.NAME_MAX_LENGTH);
            }
        }
        return null;
    }

    /**
     * The rating block is the div's next sibling, and its great-grandchild's class gives the
     * level. The sibling after the rating block holds the description. The result is
     * "G~level~text" or "W~level~text", for example "W~3~Some fighting." for violence at level 3.
     * It returns null unless both a level and a non-blank text were found.
     */
    private String extractFieldValues(NodeList aNodeList, String aId, String aAttributeName, boolean aDefaultGoodValue) {
        Boolean aGoodStuff = aDefaultGoodValue;
        Integer aLevel = null;
        String aText = null;

        // The class must equal the fixed prefix followed by aId exactly, so an extra class token
        // on the page makes the field return null.
        NodeList aTmp = aNodeList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("div"), new HasAttributeFilter("class",
                "field field-name-field-content-grid-type field-type-list-text field-label-hidden field-content-grid-type " + aId)), true);
        if (aTmp.size() >= 1) {
            TagNode aDiv = (TagNode) aTmp.elementAt(0);
            TagNode aRating = (TagNode) aDiv.getNextSibling();
            TagNode aRating1 = (TagNode) aRating.getFirstChild().getFirstChild().getFirstChild();
            String aRatingText = aRating1.getAttribute("class");
            Matcher m = RATING_PATTERN.matcher(aRatingText);
            if (m.find()) {
                aLevel = NumberUtility.toInt(m.group(1));
            }
            // A level of 0 inverts the default flag. Violence at level 0 starts from false and
            // becomes "G~0~...", while educational value at level 0 becomes "W~0~...".
            if (aLevel != null && aLevel == 0) {
                aGoodStuff = !aGoodStuff;
            }
            Node aTextNode = aRating.getNextSibling();
            if (aTextNode != null) {
                aText = HtmlUtils.htmlUnescape(StringUtils.stripToNull(aTextNode.toPlainTextString()));
                if (aText != null) {
                    aText = cleanText(aText);
                }
            }
        }

        if (aGoodStuff != null && aLevel != null && aText != null) {
            String aValue = (aGoodStuff ? "G" : "W") + "~" + aLevel + "~" + aText;
            return truncate(aValue, AttributeValue.NAME_MAX_LENGTH);
        }
        return null;
    }

    /**
     * Closes up spaces left by joining text nodes: "( a )" becomes "(a)", "he 's" becomes "he's",
     * "word ," becomes "word," and "end . Next" becomes "end. Next". The last three apply only
     * after a lowercase letter, and the input must not be null.
     */
    private String cleanText(String aText) {
        return aText.replaceAll("\\( ", "(").replaceAll(" \\)", ")").replaceAll("([a-z]) 's", "$1's").replaceAll("([a-z]) ,", "$1,").replaceAll("([a-z]) \\. ", "$1. ");
    }

    /**
     * The list must not be empty, since element 0 is read without a check. A br child adds a space
     * before its own (empty) text, so lines split by breaks don't run together. A blank result
     * becomes null before unescaping.
     */
    private String concatenateTextNodesWithSpaces(NodeList aTmp) {
        Node aNode = aTmp.elementAt(0);
        NodeList aNL = aNode.getChildren();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aNL.size(); i++) {
            Node n = aNL.elementAt(i);
            if (n instanceof TagNode) {
                if (((TagNode) n).getTagName().equalsIgnoreCase("br")) {
                    sb.append(' ');
                }
            }
            sb.append(n.toPlainTextString());
        }
        return HtmlUtils.htmlUnescape(StringUtils.stripToNull(sb.toString()));
    }

    /**
     * Null becomes "" so callers can chain cleanText without a check. Since "." doesn't cross line
     * breaks and the group is greedy, one match runs from the first "<!--" to the last "-->" on
     * the same line, taking any text between two comments on that line with it.
     */
    String removeComments(String aText) {
        if (aText == null) {
            return "";
        }
        return StringUtility.removeNbsp(aText.replaceAll("<!--(.)*-->", ""));
    }

    /**
     * Uses a regex class filter, so the one-liner div is found even when its class holds other
     * tokens. It takes the whole plain text of the first such div.
     */
    private String extractCommonSenseSays(NodeList aNodeList) {
        NodeList aTmp = aNodeList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("div"),
                new HasRegexAttributeFilter("class", "field-name-field-one-liner", true)), true);
        if (aTmp.size() >= 1) {
            Node aTagNode = aTmp.elementAt(0);
            // The text is unescaped before comments are stripped, so an escaped "&lt;!--" is
            // removed too. removeComments never returns null, so an empty div gives "".
            String aSummary = removeComments(HtmlUtils.htmlUnescape(StringUtils.stripToNull(aTagNode.toPlainTextString())));
            if (aSummary != null) {
                return truncate(aSummary, AttributeValue.NAME_MAX_LENGTH);
            }
        }
        return null;
    }

    /**
     * Integer.valueOf drops leading zeros before the value is turned back into a string. Any
     * failure, such as a digit run too long for an int, is rethrown as a RuntimeException. It
     * returns null when no age div exists or the digits are missing.
     */
    private String extractSuggestedAge(NodeList aNodeList) {
        try {
            String aSuggestedAge = null;
            NodeList aAgeDivs = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
                    new HasRegexAttributeFilter("class", "field-name-field-review-recommended-age", true),
                    new TagNameFilter("div")
            }), true);
            if (aAgeDivs.size() > 0) {
                TagNode aNode = (TagNode) aAgeDivs.elementAt(0);
                String aText = aNode.toPlainTextString().trim();
                Matcher m = AGE_PATTERN.matcher(aText);
                if (m.find() && !m.group(1).isEmpty()) {
                    aSuggestedAge = Integer.valueOf(m.group(1)).toString();
                }
            }
            return aSuggestedAge;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Result rows are divs with "views-row" in their class that sit inside a div whose class is
     * exactly "view-content". In each row, only the first link whose href matches
     * "/movie-reviews/" under the result-title div is used. Rows with no such link or a blank
     * unescaped title are skipped, and the relative href is prefixed with the site root.
     */
    @Override
    List<TitleMatch> getPotentialTitles(NodeList aNodeList, SearchURL aSearchURL) {
        List<TitleMatch> aTitleMatches = new ArrayList<>();
        NodeList aMovies = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
                new TagNameFilter("div"),
                new HasRegexAttributeFilter("class", "views-row", true),
                new HasParentFilter(new AndFilter(new TagNameFilter("div"), new HasAttributeFilter("class", "view-content")), true)
        }), true);
        NodeIterator aItr = aMovies.elements();
        try {
            while (aItr.hasMoreNodes()) {
                String aTitle = null;
                TagNode aMovie = (TagNode) aItr.nextNode();

                NodeList aTitleNodes = aMovie.getChildren().extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
                        new TagNameFilter("a"),
                        new LinkRegexFilter("/movie-reviews/"),
                        new HasParentFilter(new AndFilter(new TagNameFilter("div"),
                                new HasAttributeFilter("class", "views-field views-field-field-reference-review-ent-prod-title result-title")), true)
                }), true);
                NodeIterator aTitleItr = aTitleNodes.elements();
                if (aTitleItr.hasMoreNodes()) {
                    LinkTag aLink = (LinkTag) aTitleItr.nextNode();
                    aTitle = StringUtils.stripToNull(HtmlUtils.htmlUnescape(aLink.getLinkText()));
                    if (aTitle != null) {
                        if (aTitle != null) {
                            aTitleMatches.add(new CSMTitleMatch("https://www.commonsensemedia.org" + aLink.getLink(), aTitle));
                        }
                    }
                }
            }
            return aTitleMatches;
        } catch (ParserException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a single URL; the year is carried in the SearchURL object but is not part of the
     * query text.
     */
    @Override
    List<SearchURL> getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode) {
        List<SearchURL> aSearchURLs = new ArrayList<>();
        // Colons and hyphens become spaces, every space becomes %20, and "&", "#" and "?" are
        // percent-encoded. "Spider-Man: Homecoming" becomes "Spider%20Man%20%20Homecoming".
        aSearchURLs.add(new SearchURL(aTitle, aYear, String.format(SEARCH_URL, aTitle.replaceAll(":", " ").replaceAll("-", " ").replaceAll(" ", "%20")
                .replace("&", "%26").replace("#", "%23").replace("?", "%3F"))));
        return aSearchURLs;
    }

    public EntityType getEntityType() {
        return EntityType.MOVIE;
    }

    public boolean supportsImport() {
        return false;
    }

    public boolean supportsUpdate() {
        return true;
    }

    public Integer getDefaultSequence() {
        return CSM_SEQ;
    }

    /**
     * The two-argument constructor leaves the cast and other optional fields null. The year starts
     * unset and is filled by getYear.
     */
    public class CSMTitleMatch extends TitleMatch {

        public CSMTitleMatch(String aLink, String aTitle, Collection<String> aCasts) {
            super(aLink, aTitle, null, null, null, aCasts, null);
        }

        public CSMTitleMatch(String aLink, String aTitle) {
            super(aLink, aTitle, null, null, null);
        }

        /**
         * First compares the release title as given; only if that fails and the title ends in "
         * (dddd)" does it retry with the suffix removed, so "Title (1234)" can still match
         * "Title".
         */
        @Override
        public boolean matchTitle(String aMyTitle, String aReleaseTitle, List<String> aDirectorsAndWriters) {
            if (super.matchTitle(aMyTitle, aReleaseTitle, aDirectorsAndWriters))
                return true;
            Matcher m = REMOVE_YEAR_FROM_TITLE.matcher(aReleaseTitle);
            if (m.find()) {
                return super.matchTitle(aMyTitle, m.group(1), aDirectorsAndWriters);
            }
            return false;
        }

        /**
         * The result is cached in mYear, so the detail page is fetched at most once per match. It
         * scans li elements under the element whose class is exactly "product-subtitle csm_movie"
         * and uses the first one starting "Release Year". When no page, list item or number is
         * found, 9999 is cached, so later calls return it without fetching again. A parse failure
         * is rethrown as a RuntimeException.
         */
        @Override
        public Integer getYear() {
            if (mYear == null) {
                try {
                    String aMovieDetailPage = WebUtility.readPage(mURL, Charset.forName("UTF-8"));
                    if (aMovieDetailPage != null) {
                        Parser aParser = Parser.createParser(aMovieDetailPage, "UTF-8");
                        NodeList aDetailNodeList = aParser.parse(null);
                        NodeList aLis = aDetailNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
                                new TagNameFilter("li"),
                                new HasParentFilter(new HasAttributeFilter("class", "product-subtitle csm_movie"), true)
                        }), true);
                        if (aLis.size() > 0) {
                            for (int i = 0; i < aLis.size(); i++) {
                                Node aLi = aLis.elementAt(i);
                                String aYearString = StringUtils.stripToEmpty(aLi.toPlainTextString());
                                if (aYearString.startsWith("Release Year")) {
                                    // Takes the last four characters, so "Release Year: 1234"
                                    // gives 1234 whatever separator precedes the number.
                                    mYear = NumberUtility.toInt(aYearString.substring(aYearString.length() - 4));
                                    break;
                                }
                            }
                        }
                    }
                    if (mYear == null) {
                        mYear = 9999;
                    }
                } catch (ParserException e) {
                    throw new RuntimeException(e);
                }
            }
            return mYear;
        }
    }

    /**
     * Lists eleven site-specific descriptors plus the URL descriptor. Each of the twelve has its
     * own branch in importValue.
     */
    public Collection<AttributeDesc> getDescs() {
        Collection<AttributeDesc> aDescs = new ArrayList<>();
        aDescs.add(SystemAttributes.CSM_CONSUMERISM);
        aDescs.add(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING);
        aDescs.add(SystemAttributes.CSM_EDUCATIONAL_VALUE);
        aDescs.add(SystemAttributes.CSM_LANGUAGE);
        aDescs.add(SystemAttributes.CSM_MESSAGES);
        aDescs.add(SystemAttributes.CSM_ROLE_MODELS);
        aDescs.add(SystemAttributes.CSM_SAYS);
        aDescs.add(SystemAttributes.CSM_SEXY_STUFF);
        aDescs.add(SystemAttributes.CSM_SUGGESTED_AGE);
        aDescs.add(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS);
        aDescs.add(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW);
        aDescs.add(getUrlDesc());
        return aDescs;
    }

    /**
     * Educational value, messages and role models default to good (true), and the content-concern
     * fields default to warning (false). That default feeds the level-0 inversion in
     * extractFieldValues. The URL descriptor returns the page URL stored in the state rather than
     * anything parsed from the page.
     */
    @Override
    protected String importValue(AttributeDesc aDesc, AbstractMovieScrapper.State aState, IMovieData aData) {
        String aValue = null;
        NodeList aDataResultNodeList = aState.mNodeList;
        if (aDataResultNodeList != null) {
            if (aDesc.equals(SystemAttributes.CSM_SUGGESTED_AGE)) {
                aValue = extractSuggestedAge(aDataResultNodeList);
            } else if (aDesc.equals(SystemAttributes.CSM_SAYS)) {
                aValue = extractCommonSenseSays(aDataResultNodeList);
            } else if (aDesc.equals(SystemAttributes.CSM_EDUCATIONAL_VALUE)) {
                aValue = extractFieldValues(aDataResultNodeList, "educational", SystemAttributes.CSM_EDUCATIONAL_VALUE.getName(), true);
            } else if (aDesc.equals(SystemAttributes.CSM_MESSAGES)) {
                aValue = extractFieldValues(aDataResultNodeList, "message", SystemAttributes.CSM_MESSAGES.getName(), true);
            } else if (aDesc.equals(SystemAttributes.CSM_ROLE_MODELS)) {
                aValue = extractFieldValues(aDataResultNodeList, "role_model", SystemAttributes.CSM_ROLE_MODELS.getName(), true);
            } else if (aDesc.equals(SystemAttributes.CSM_VIOLENCE_AND_SCARINESS)) {
                aValue = extractFieldValues(aDataResultNodeList, "violence", SystemAttributes.CSM_VIOLENCE_AND_SCARINESS.getName(), false);
            } else if (aDesc.equals(SystemAttributes.CSM_SEXY_STUFF)) {
                aValue = extractFieldValues(aDataResultNodeList, "sex", SystemAttributes.CSM_SEXY_STUFF.getName(), false);
            } else if (aDesc.equals(SystemAttributes.CSM_LANGUAGE)) {
                aValue = extractFieldValues(aDataResultNodeList, "language", SystemAttributes.CSM_LANGUAGE.getName(), false);
            } else if (aDesc.equals(SystemAttributes.CSM_CONSUMERISM)) {
                aValue = extractFieldValues(aDataResultNodeList, "consumerism", SystemAttributes.CSM_CONSUMERISM.getName(), false);
            } else if (aDesc.equals(SystemAttributes.CSM_DRINKING_DRUGS_SMOKING)) {
                aValue = extractFieldValues(aDataResultNodeList, "drugs", SystemAttributes.CSM_DRINKING_DRUGS_SMOKING.getName(), false);
            } else if (aDesc.equals(SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW)) {
                aValue = extractWhatParentsNeedToKnow(aDataResultNodeList);
            } else if (aDesc.equals(getUrlDesc())) {
                aValue = aState.mURL;
            }
        }
        return aValue;
    }

    /**
     * Uses the same UTF-8 charset that getYear applies to its own detail-page fetch.
     */
    @Override
    protected Charset getCharSet() {
        return CHARSET_UTF8;
    }
}
