/*
 * Scrapes movie and series attributes from IMDb HTML pages with htmlparser node filters. The
 * superclass search runs through searchForPage, which stores the parsed main page in the shared
 * State, and this class then adds the title code read from the page's canonical link. importValue
 * sends each requested attribute to an extract method. Most extract methods read the main page
 * that was already parsed; cover image, images, episodes, release data, writers, connections and
 * sometimes the description fetch further pages built from the title code. Multi-valued results
 * are joined with "|" and most values are truncated to the entity length limits.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.DateUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.NumberUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.common.WebUtility;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.common.htmlfilters.HasRegexAttributeFilter;
import com.mivalix.common.htmlfilters.HasTextFilter;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MoviePerson;
import com.mivalix.domain.person.Person;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasChildFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.HasSiblingFilter;
import org.htmlparser.filters.LinkRegexFilter;
import org.htmlparser.filters.LinkStringFilter;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.NotFilter;
import org.htmlparser.filters.StringFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.Div;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;
import org.springframework.web.util.HtmlUtils;

/**
 * Methods such as truncate and getUrlDesc are not declared here, so they are inherited. Each
 * request works on a State whose mNodeList and mIMDBCode are set by searchForPage before
 * importValue is called.
 */
public class IMDBMovieScrapper extends AbstractMovieScrapper {
	/**
	 * Used only by getEpisodes, to log a season page that fails to process.
	 */
	private Logger mLogger = Logger.getLogger(IMDBMovieScrapper.class);
	/**
	 * Used by getImages when the system property is missing, gives no number, or is negative.
	 */
	private static final int IMDB_DEFAULT_MAX_MOVIE_IMAGES = 5;

	/**
	 * Read on every getImages call. A value of 0 gives no images at all, because the countdown in
	 * findMovieImageURLs starts at 0 and its loop never runs.
	 */
	private static final String IMDB_MAX_MOVIE_IMAGES = "imdb.movie.max.images";
	public static final String NAME = "IMDB";

	/**
	 * Group 1 is the rating and group 3 requires a space after "/10". For example, "8.1/10 (1,234
	 * votes)" gives "8.1".
	 */
	private Pattern mRatingPattern = Pattern
			.compile("([0-9]\\.[0-9])(/10)([ ].*)");

	/**
	 * Group 1 is the title with its trailing space, group 3 the first four-digit year, and group 4
	 * the rest of the bracket. For example, "Star Wars (1977)" gives group 1 "Star Wars " and
	 * group 3 "1977". Because group 1 is greedy, the regex backtracks to the space before the
	 * bracket that holds the year.
	 */
	public static Pattern mTitlePattern = Pattern
			.compile("^(.*[ ])([\\(][^0-9]*)([12][0-9][0-9][0-9])([/]?[^/]*[\\)])(.*)");

	/**
	 * Each %s template in this group takes a title code such as "tt0076759".
	 */
	private final String RELEASE_INFO_URL = "http://www.imdb.com/title/%s/releaseinfo";
	private final String COVER_IMAGE_URL = "http://www.imdb.com/title/%s";
	private final String PLOT_SUMMARY_URL = "http://www.imdb.com/title/%s/plotsummary";
	private final String IMAGE_LIST_URL = "http://www.imdb.com/title/%s/mediaindex?refine=still_frame";

	/**
	 * Group 2 is "tt" plus digits, and at least one non-digit must follow. For example, a path
	 * ending in "/title/tt0076759/combined" gives "tt0076759".
	 */
	private static Pattern sExtractCode = Pattern
			.compile("(.*)(tt[0-9]*)([^0-9].*)");
	/**
	 * Takes a parenthesised four-digit year, so " (1977)" gives 1977.
	 */
	private static Pattern sExtractYear = Pattern
			.compile(".*\\(([1,2][0-9][0-9][0-9])\\).*");
	/**
	 * Keeps everything before "?ref". For example, "/title/tt0076759/?ref_=fn_tt_tt_1" becomes
	 * "/title/tt0076759/".
	 */
	private static Pattern sExtractURL = Pattern.compile("^(.*)\\?ref.*");
	/**
	 * Group 1 is the lowercase certificate code. For example, a href ending
	 * "certificates=us:pg_13" gives "pg_13", which getUSACertification turns into "PG-13".
	 */
	private static Pattern sExtractCertification = Pattern
			.compile("\\/search\\/title\\?certificates=us:([a-z,0-9,_]*)");

	/**
	 * Takes the digits directly before " min". For example, "USA:121 min" gives "121", because the
	 * leftmost match starts at the digits.
	 */
	private Pattern mRuntimePattern = Pattern.compile("([0-9]*)([ ]min)");
	/**
	 * Group 2 is the rating code and group 3 the optional reason. For example, "Rated PG-13 for
	 * violence" gives "PG-13" and " for violence". groupCount() reports the three groups of the
	 * pattern whether or not they took part in the match.
	 */
	private Pattern mMPAAPattern = Pattern
			.compile("^(Rated )([^ ]*)([ ].*)?");

	/**
	 * checkForDataPage uses this prefix to tell whether a canonical link points at a title page.
	 */
	private final String PAGE_ID_URL = "http://www.imdb.com/title/tt";

	/**
	 * Turns a site-relative href that starts with "/" into an absolute URL.
	 */
	private final String ABSOLUTE_URL = "http://www.imdb.com%s";
	/**
	 * getSearchURLs fills this with the URL-encoded title.
	 */
	private final String SEARCH_URL = "http://www.imdb.com/find?s=tt&q=%s";
	private final String FULLCREDITS_URL = "http://www.imdb.com/title/%s/fullcredits";
	private final String CONNECTIONS_URL = "http://www.imdb.com/title/%s/movieconnections";

	/**
	 * Takes the title code from a connection link. For example, "/title/tt0080684/?ref" gives
	 * "tt0080684".
	 */
	private static Pattern sConnectionExtract = Pattern
			.compile("/title/(tt[0-9]*)");
	/**
	 * Each match is a run of parenthesised credits, optionally followed by "and" or "&". When
	 * parentheses follow each other with nothing between, as in "(screenplay)(story)", the result
	 * is one match whose group 1 holds only the last group, "(story)".
	 */
	private static Pattern sWriterDesc = Pattern
			.compile("(\\([^\\)]*\\))+(\\sAND|\\s&|\\sand)?");

	public IMDBMovieScrapper() {
		super(NAME);
	}

	public EntityType getEntityType() {
		return EntityType.MOVIE;
	}

	/**
	 * Gives "Y" when any h5 contains "Seasons:", otherwise "N", so this attribute never comes back
	 * null once the main page exists. extractEpisodes uses the same test.
	 */
	private String extractHasEpisode(NodeList aNodeList) {
		NodeList aResults = aNodeList.extractAllNodesThatMatch(new AndFilter(
				new TagNameFilter("h5"), new HasTextFilter("Seasons:")), true);

		return (aResults.size() > 0 ? "Y" : "N");
	}

	/**
	 * Fetches the release info page and builds a map from region code to date. It then picks a
	 * single release: the preferred country's release if that has a date, otherwise the earliest
	 * one. The date is returned if aLoadMovieReleaseDate is set, otherwise the country code. For
	 * example, with no preference and {US: 25 May 1977, GB: 27 Dec 1977}, it returns either the US
	 * date or "US". The result is null if neither flag is set or no date was parsed.
	 */
	private String extractMovieReleaseDateAndCountry(String aIMDBCode,
			String aCountryCode, boolean aLoadMovieReleaseDate,
			boolean aLoadMovieReleaseCountry) {
		// Only the first date seen for each region code is kept; later links with the same text
		// are skipped by the null check below.
		Map<String, Date> aReleases = new HashMap<String, Date>();

		String aURL = String.format(RELEASE_INFO_URL, aIMDBCode);
		String aHtmlPage = WebUtility.readPage(aURL);

		if (aHtmlPage != null) {
			Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
			try {
				NodeList aList = aParser.parse(null);
				// Selects the anchors to the regional release calendar. The key is the anchor's
				// visible text, not the href. Any exception while walking them leaves the dates
				// collected so far in place.
				NodeList aResults = aList
						.extractAllNodesThatMatch(
								new AndFilter(new TagNameFilter("a"),
										new HasRegexAttributeFilter("href",
												"(/calendar/\\?region=)(..)",
												false)), true);
				NodeIterator aItr = aResults.elements();

				// Month names are parsed as English, e.g. "25 May 1977".
				DateFormat aFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
				while (aItr.hasMoreNodes()) {
					LinkTag aLink = (LinkTag) aItr.nextNode();
					String aCode = StringUtils.stripToNull(aLink
							.toPlainTextString());

					if ((aCode != null) && (aReleases.get(aCode) == null)) {
						// The date is expected in the element after the link's parent cell. A
						// single whitespace text node between the two is stepped over.
						Node aTD = aLink.getParent();
						Node aTD2 = aTD.getNextSibling();
						if (aTD2 instanceof TextNode) {
							aTD2 = aTD2.getNextSibling();
						}

						if ((aTD != null) && (aTD2 != null)) {
							String aDateText = aTD2.toPlainTextString();

							if ((aTD2 != null) && (aTD2.getNextSibling() != null)) {
							}

							try {
								// SimpleDateFormat.parse(String) reads from the start and ignores
								// trailing text, so "25 May 1977 (premiere)" still parses. A bare
								// year such as "1977" throws and is skipped.
								Date aDate = aFormatter.parse(aDateText);
								aReleases.put(aCode, aDate);
							} catch (ParseException e) {
								// Ignore dates we can't parse.
							}
						}
					}
				}
			} catch (Exception ignore) {
			}
		}

		Date aDate = null;
		if (aCountryCode != null) {
			aDate = aReleases.get(aCountryCode);
		}

		// If the preferred country has no entry, or none was given, the earliest release wins, and
		// its code replaces aCountryCode.
		if (aDate == null) {
			Entry<String, Date> aReleaseDate = getEarliestDate(aReleases);
			if (aReleaseDate != null) {
				aCountryCode = aReleaseDate.getKey();
				aDate = aReleaseDate.getValue();
			}
		}

		if ((aDate != null) && (aCountryCode != null)) {
			if (aLoadMovieReleaseDate) {
				return DateUtility.toYYYYMMDD(DateUtility.toCalendarDate(aDate));
			} else if (aLoadMovieReleaseCountry) {
				return truncate(aCountryCode,
						Movie.MOVIE_RELEASE_DATE_COUNTRY_MAX_LENGTH);
			}
		}

		return null;
	}

	/**
	 * Returns the entry with the earliest date, or null for an empty map. Because before() is
	 * strict, a tie keeps whichever entry the HashMap iteration gave first.
	 */
	private Entry<String, Date> getEarliestDate(Map<String, Date> aReleases) {
		Entry<String, Date> r = null;
		for (Entry<String, Date> e : aReleases.entrySet()) {
			if ((r == null) || e.getValue().before(r.getValue())) {
				r = e;
			}
		}
		return r;
	}

	private BigDecimal getImdbRating(NodeList aNodeList) {
		// The rating text ("x.y/10 ...") is read from the parent of the
		// starbar-meta div.
		NodeList aRatingNodes = aNodeList.extractAllNodesThatMatch(new AndFilter(
				new TagNameFilter("div"), new HasAttributeFilter("class",
						"starbar-meta")), true);

		if (aRatingNodes.size() > 0) {
			// The unescaped non-breaking space is turned into a plain space so that the "[ ]"
			// after "/10" in the rating pattern can match.
			String aRatingText = convertNbspToSpace(HtmlUtils
					.htmlUnescape(aRatingNodes.elementAt(0).getParent()
							.toPlainTextString()));
			Matcher aMatcher = mRatingPattern.matcher(aRatingText);
			// groupCount() is always 3 for this pattern, so only find() decides.
			if (aMatcher.find() && (aMatcher.groupCount() == 3)) {
				return NumberUtility.toDecimal(aMatcher.group(1), 1);
			}
		}

		return null;
	}

	private String extractIMDBRating(NodeList aDataResultNodeList) {
		BigDecimal aImdbRating = getImdbRating(aDataResultNodeList);
		if (aImdbRating != null) {
			return aImdbRating.toString();
		} else {
			return null;
		}
	}

	/**
	 * Reads only the first child node of the single h1 under the element with id "tn15title". With
	 * zero or several such h1 elements, aTitle stays null and is passed to truncate as it is.
	 */
	private String extractTitle(NodeList aNodeList) {
		String aTitle = null;
		NodeList aTitleNodeList = aNodeList.extractAllNodesThatMatch(
				new AndFilter(new TagNameFilter("h1"), new HasParentFilter(
						new HasAttributeFilter("id", "tn15title"))), true);

		if ((aTitleNodeList != null) && (aTitleNodeList.size() == 1)
				&& (aTitleNodeList.elementAt(0) != null)
				&& (aTitleNodeList.elementAt(0).getChildren() != null)
				&& (aTitleNodeList.elementAt(0).getChildren().size() > 0)
				&& (aTitleNodeList.elementAt(0).getChildren().elementAt(0) != null)) {
			// stripQuotes removes a surrounding pair of double quotes, so "\"Lost\"" becomes
			// "Lost".
			aTitle = stripQuotes(StringUtils.stripToNull(HtmlUtils
					.htmlUnescape(aTitleNodeList.elementAt(0).getChildren()
							.elementAt(0).toPlainTextString())));
		}
		return truncate(aTitle, Movie.TITLE_MAX_LENGTH);
	}

	/**
	 * Looks for the year link three levels below "tn15title" whose href matches "/year/NNNN", and
	 * returns its text, e.g. "1977". It gives null unless exactly one such link is found.
	 */
	private String extractYear(NodeList aNodeList) {
		NodeList aTitleNodeList = aNodeList
				.extractAllNodesThatMatch(
						new AndFilter(new TagNameFilter("a"), new AndFilter(
								new HasParentFilter(new HasParentFilter(
										new HasParentFilter(
												new HasAttributeFilter("id",
														"tn15title")))),
								new LinkRegexFilter("(/year/[1-2][0-9][0-9][0-9])"))),
						true);

		if ((aTitleNodeList != null) && (aTitleNodeList.size() == 1)) {
			return StringUtils
					.stripToNull(aTitleNodeList.elementAt(0).toPlainTextString());
		} else {
			return null;
		}
	}

	/**
	 * Reads the single table with class "cast". Only rows with exactly four cells are used: the
	 * second cell must start with a "/name/nm" link, and the fourth cell gives the character.
	 * Duplicates are checked with ImdbPerson.equals. The method returns early when the list size
	 * equals aMaxCasts, so a limit of 2 stops after the second distinct person, while a limit of 0
	 * never matches a size after an add.
	 */
	private List<ImdbPerson> getCast(NodeList aDataResultNodeList,
			String aLinkText, String aLabel, Integer aMaxCasts) {
		NodeList aTableList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new TagNameFilter("table"), new HasAttributeFilter(
						"class", "cast")), true);

		if (aTableList.size() != 1) {
			return null;
		}

		List<ImdbPerson> aList = new ArrayList<ImdbPerson>();
		TableTag aTable = (TableTag) aTableList.elementAt(0);

		for (TableRow aRow : aTable.getRows()) {
			if (aRow.getColumnCount() == 4) {
				String aName = null;
				String aCharacter = null;
				String aURL = null;

				TableColumn aCol2 = aRow.getColumns()[1];

				if (aCol2.getFirstChild() instanceof LinkTag) {
					LinkTag aLinkCol2 = (LinkTag) aCol2.getFirstChild();

					if (aLinkCol2.getLink().startsWith("/name/nm")) {
						aName = HtmlUtils.htmlUnescape(aLinkCol2.getLinkText());
						String aNameCode = IMDBPersonScrapper
								.getNameCode(aLinkCol2.getLink());
						// Each person URL points at the bio page for that name code.
						aURL = String.format("http://www.imdb.com/name/%s/bio",
								aNameCode);

						TableColumn aCol4 = aRow.getColumns()[3];
						aCharacter = StringUtils.stripToNull(HtmlUtils
								.htmlUnescape(aCol4.toPlainTextString()));
					}
				}

				if ((aName != null) && (aURL != null)) {
					ImdbPerson aImdbPerson = new ImdbPerson(truncate(aName,
							Person.NAME_MAX_LENGTH), truncate(aCharacter,
							MoviePerson.CHARACTER_MAX_LENGTH), aURL);
					if (!aList.contains(aImdbPerson)) {
						aList.add(aImdbPerson);

						if (aList.size() == aMaxCasts) {
							return aList;
						}
					}
				}
			}
		}
		return aList;
	}

	/**
	 * Collects links to "/name/nm…" whose onclick attribute contains aLabel, such as
	 * "directorlist". Page order is kept and duplicates are dropped. It returns null when no link
	 * matches, so the caller can tell a missing section from an empty one.
	 */
	private List<ImdbPerson> getPersons(NodeList aDataResultNodeList,
			String aLabel) {
		NodeList aNodeList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new LinkRegexFilter("(/name/nm[0-9]*/)"),
						new HasRegexAttributeFilter("onclick", "(.*)("
								+ aLabel + ")(.*)", false)), true);

		if (aNodeList.size() == 0) {
			return null;
		}

		SimpleNodeIterator aItr = aNodeList.elements();
		List<ImdbPerson> aList = new ArrayList<ImdbPerson>();
		while (aItr.hasMoreNodes()) {
			LinkTag aLink = (LinkTag) aItr.nextNode();
			String aNameCode = IMDBPersonScrapper.getNameCode(aLink.getLink());
			ImdbPerson aImdbPerson = new ImdbPerson(truncate(
					HtmlUtils.htmlUnescape(aLink.getLinkText()),
					Person.NAME_MAX_LENGTH), String.format(
					"http://www.imdb.com/name/%s/bio", aNameCode));
			if (!aList.contains(aImdbPerson)) {
				aList.add(aImdbPerson);
			}
		}

		return aList;
	}

	/**
	 * Finds the anchor named "music_original", climbs to its enclosing table row, and reads the
	 * rows after it. If no TableRow ancestor exists, aNode ends as null and nextRow(null) gives
	 * null, so an empty non-null list is returned.
	 */
	private List<ImdbPerson> getComposers(NodeList aDataResultNodeList,
			String aLinkText, String aLabel) {
		NodeList aNodeList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new TagNameFilter("a"), new HasAttributeFilter(
						"name", "music_original")), true);

		if (aNodeList.size() == 0) {
			return null;
		}

		Node aNode = aNodeList.elementAt(0);

		while ((aNode != null) && !(aNode instanceof TableRow)) {
			aNode = aNode.getParent();
		}

		TableRow aRow = (TableRow) aNode;
		// Whitespace text between rows is skipped. Reading stops at the first row whose first
		// cell does not start with a link.
		aRow = nextRow(aRow);

		List<ImdbPerson> aList = new ArrayList<ImdbPerson>();
		// Rows whose first link is not a "/name/nm" link are skipped, but reading goes on to the
		// next row.
		while (true) {
			if (aRow == null) {
				break;
			}

			if ((aRow.getColumnCount() <= 0)
					|| (aRow.getColumns()[0].getChildCount() <= 0)) {
				break;
			}

			if (!(aRow.getColumns()[0].getChild(0) instanceof LinkTag)) {
				break;
			}

			LinkTag aLink = (LinkTag) aRow.getColumns()[0].getChild(0);
			if (aLink.getLink().startsWith("/name/nm")) {
				String aNameCode = IMDBPersonScrapper
						.getNameCode(aLink.getLink());
				ImdbPerson aImdbPerson = new ImdbPerson(
						HtmlUtils.htmlUnescape(aLink.getLinkText()),
						String.format("http://www.imdb.com/name/%s/bio", aNameCode));
				if (!aList.contains(aImdbPerson)) {
					aList.add(aImdbPerson);
				}
			}
			aRow = nextRow(aRow);
		}

		return aList;
	}

	/**
	 * Returns the next sibling that is a table row, stepping over text nodes. It returns null when
	 * the first non-text sibling is something else or there is none.
	 */
	private TableRow nextRow(Node aNode) {
		Node n = (aNode == null) ? null : aNode.getNextSibling();
		while (n instanceof TextNode) {
			n = n.getNextSibling();
		}
		return (n instanceof TableRow) ? (TableRow) n : null;
	}

	/**
	 * Needs exactly one div with an h5 whose child is the text "Plot:". If that div has exactly
	 * one "See more" link, the linked page is read as ISO-8859-1 and the first text node of the
	 * first "plotpar" paragraph is used. Otherwise the text is assembled from the plot div itself.
	 * Every result then passes through HtmlUtility.fromHTMLToString.
	 */
	private String getSummary(NodeList aDataResultNodeList) {
		String aSummary = null;

		NodeList aList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new TagNameFilter("div"), new HasChildFilter(
						new AndFilter(new TagNameFilter("h5"),
								new HasChildFilter(new StringFilter("Plot:"))))),
				true);

		if (aList.size() != 1) {
			return null;
		}

		// Searches recursively inside the single plot div only, not the whole page.
		NodeList aLinks = aList.extractAllNodesThatMatch(new AndFilter(
				new TagNameFilter("a"), new HasChildFilter(new StringFilter(
						"See more"))), true);

		if (aLinks.size() == 1) {
			LinkTag aAnchor = (LinkTag) aLinks.elementAt(0);
			String aURL = String.format(ABSOLUTE_URL, aAnchor.getLink());

			String aHtmlPage = WebUtility.readPage(aURL,
					Charset.forName("iso-8859-1"));
			if (aHtmlPage != null) {
				Parser aParser = Parser.createParser(aHtmlPage, "iso-8859-1");
				try {
					NodeList aSearchNodeList = aParser.parse(null);
					NodeList aList2 = aSearchNodeList
							.extractAllNodesThatMatch(
									new AndFilter(new TagNameFilter("p"),
											new HasAttributeFilter("class",
													"plotpar")), true);
					if (aList2.size() > 0) {
						NodeList nl = new NodeList();
						// Only the first collected text node is used, so any text after an inline
						// tag in the paragraph is dropped.
						aList2.elementAt(0).collectInto(nl,
								new NodeClassFilter(TextNode.class));

						// stripToEmpty makes aSummary non-null even for a blank paragraph, so the
						// in-page fallback below does not run in that case.
						aSummary = StringUtils
								.stripToEmpty(((TextNode) nl.elementAt(0))
										.getText());
					}
				} catch (ParserException e) {
					// Ignore page type errors.
				}
			}
		}

		if (aSummary == null) {
			NodeList nl = new NodeList();
			// Gathers the plot div's text nodes in document order, except those inside the
			// "tn15more inline" link, so the "See more" text is left out.
			aList.elementAt(0).collectInto(
					nl,
					new AndFilter(new NodeClassFilter(TextNode.class),
							new NotFilter(new HasParentFilter(new AndFilter(
									new TagNameFilter("a"),
									new HasAttributeFilter("class",
											"tn15more inline"))))));

			// The Div exists only to join the plain text of the collected nodes.
			Div aDiv = new Div();
			aDiv.setChildren(nl);
			aSummary = StringUtils.stripToEmpty(HtmlUtils.htmlUnescape(aDiv
					.toPlainTextString()));
			// Removes the leading "Plot:" label, the "|" separators and two non-ASCII characters.
			// removeNbsp and stripToNull then leave null if nothing remains.
			aSummary = aSummary.replaceFirst("^Plot:", "");
			aSummary = aSummary.replace("|", "");
			aSummary = aSummary.replace("\u00bb", "");
			aSummary = aSummary.replace("\u00c2", "");
			aSummary = StringUtils.stripToNull(StringUtility
					.removeNbsp(aSummary));
		}

		return HtmlUtility.fromHTMLToString(aSummary);
	}

	/**
	 * Takes the first element that has a sibling h5 containing "Runtime:" and reads the minutes
	 * from its text. It returns null if no element matches or no "N min" appears.
	 */
	private Integer getDuration(NodeList aDataResultNodeList) {
		NodeList aList = aDataResultNodeList.extractAllNodesThatMatch(
				new HasSiblingFilter(new AndFilter(new TagNameFilter("h5"),
						new HasChildFilter(new StringFilter("Runtime:")))), true);

		if (aList.size() == 0) {
			return null;
		}

		String aText = aList.elementAt(0).toPlainTextString();
		Matcher aMatcher = mRuntimePattern.matcher(aText);
		// groupCount() is always 2 here, so the test comes down to find().
		if (aMatcher.find() && (aMatcher.groupCount() >= 2)) {
			return NumberUtility.toInt(aMatcher.group(1));
		} else {
			return null;
		}
	}

	/**
	 * Reads the text next to the h5 that holds the "/mpaa" link. With aRating true it returns the
	 * code after "Rated "; with aRating false it returns the reason. Group 3 is null when nothing
	 * follows the code, and stripToNull keeps that null.
	 */
	private String getMPAARating(NodeList aDataResultNodeList, boolean aRating) {
		NodeList aList = aDataResultNodeList.extractAllNodesThatMatch(
				new HasSiblingFilter(new AndFilter(new TagNameFilter("h5"),
						new HasChildFilter(new LinkStringFilter("/mpaa")))),
				true);

		if (aList.size() == 0) {
			return null;
		}

		String aText = aList.elementAt(0).toPlainTextString();
		aText = HtmlUtils.htmlUnescape(aText);
		Matcher aMatcher = mMPAAPattern.matcher(aText);
		if (aMatcher.find() && (aMatcher.groupCount() >= 2)) {
			if (aRating) {
				return aMatcher.group(2);
			} else if (aMatcher.groupCount() == 3) {
				return StringUtils.stripToNull(aMatcher.group(3));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Collects links whose href contains aLinkText, inside a div that is a sibling of an h5 whose
	 * text contains aLabel. Duplicates are kept. Sorting uses natural String order, so uppercase
	 * sorts before lowercase. It returns null when no link matches.
	 */
	private List<String> getList(NodeList aDataResultNodeList,
			String aLinkText, String aLabel, boolean aSortList) {
		NodeList aNodeList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new HasParentFilter(new AndFilter(
						new TagNameFilter("div"), new HasSiblingFilter(
								new AndFilter(new TagNameFilter("h5"),
										new HasTextFilter(aLabel))))),
						new LinkStringFilter(aLinkText)), true);

		if (aNodeList.size() == 0) {
			return null;
		}

		SimpleNodeIterator aItr = aNodeList.elements();
		List<String> aList = new ArrayList<String>();
		while (aItr.hasMoreNodes()) {
			LinkTag aLink = (LinkTag) aItr.nextNode();
			aList.add(HtmlUtils.htmlUnescape(aLink.toPlainTextString()));
		}

		if (aSortList) {
			Collections.sort(aList);
		}

		return aList;
	}

	/**
	 * The whole href must be the relative form "episodes?season=N". For example,
	 * "episodes?season=3" gives season 3, while absolute hrefs fail the "^" anchor and are
	 * skipped.
	 */
	private static Pattern sPattern = Pattern
			.compile("^(episodes\\?season=)([0-9]*)$");

	/**
	 * Builds a map from season number to season URL and hands it to getEpisodes. If the same
	 * season is linked twice, the later link replaces the earlier, so each season is fetched once.
	 * The "Seasons:" h5 decides whether anything is attempted at all.
	 */
	private String extractEpisodes(String aCode, NodeList aNodeList) {
		NodeList aList = aNodeList.extractAllNodesThatMatch(new AndFilter(
				new TagNameFilter("h5"), new HasTextFilter("Seasons:")), true);

		if (aList.size() > 0) {
			Map<Integer, String> aSeasonURLs = new HashMap<Integer, String>();
			NodeList aList1 = aNodeList.extractAllNodesThatMatch(
					new AndFilter(new TagNameFilter("a"),
							new HasRegexAttributeFilter("href",
									"episodes\\?season=[0-9]*", true)), true);
			SimpleNodeIterator aItr = aList1.elements();
			while (aItr.hasMoreNodes()) {
				LinkTag aNode = (LinkTag) aItr.nextNode();
				String aLink = aNode.getLink();
				Matcher m = sPattern.matcher(aLink);
				if (m.find()) {
					Integer aSeasonNumber = Integer.valueOf(m.group(2));
					// The relative href is appended to the title path, giving
					// ".../title/<code>/episodes?season=N".
					aSeasonURLs.put(aSeasonNumber, "http://www.imdb.com/title/"
							+ aCode + "/" + aLink);
				}
			}

			// Seasons are fetched in HashMap order, which is unspecified. No episodes gives null, so
			// the next scrapper (TVDb) is asked.
			return StringUtils.stripToNull(ImdbEpisode.stringize(getEpisodes(aSeasonURLs)));
		} else {
			return null;
		}
	}

	/**
	 * getImages never returns null, so addAll is safe here. An empty result becomes null and not
	 * "".
	 */
	private String extractImages(String aIMDBCode) {
		List<String> aImageURLs = new ArrayList<String>();
		aImageURLs.addAll(getImages(aIMDBCode));

		if (!aImageURLs.isEmpty()) {
			return StringUtils.join(aImageURLs.iterator(), "|");
		} else {
			return null;
		}
	}

	/**
	 * Takes the first img that has any ancestor div with class "poster" and normalises its URL
	 * with extractImageURL. A parse failure is rethrown as a RuntimeException instead of being
	 * ignored.
	 */
	private String extractCoverImage(String aIMDBCode) {
		String aURL = String.format(COVER_IMAGE_URL, aIMDBCode);

		FeedbackManager.addFeedback(FeedbackLevel.L4,
				"Loading cover image page...");
		String aHtmlPage = WebUtility.readPage(aURL);
		if (aHtmlPage != null) {
			Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
			try {
				NodeList aList = aParser.parse(null);
				NodeList aResults = aList
						.extractAllNodesThatMatch(
								new AndFilter(new HasParentFilter(new AndFilter(
										new TagNameFilter("div"),
										new HasAttributeFilter("class",
												"poster")), true),
										new TagNameFilter("img")), true);

				if (aResults.size() > 0) {
					ImageTag aImg = (ImageTag) aResults.elementAt(0);
					return extractImageURL(StringUtils.stripToNull(aImg
							.getImageURL()));
				}
			} catch (ParserException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/**
	 * getCast gives null only when there is not exactly one cast table; an empty list is still
	 * passed to stringize.
	 */
	private String extractCast(NodeList aDataResultNodeList, Integer aMaxCasts) {
		List<ImdbPerson> aCast = getCast(aDataResultNodeList, "/name/nm",
				"Cast", aMaxCasts);
		if (aCast != null) {
			return ImdbPerson.stringize(aCast);
		}

		return null;
	}

	private String extractComposers(NodeList aDataResultNodeList) {
		List<ImdbPerson> aComposers = getComposers(aDataResultNodeList,
				"/name/nm", "Original Music by");

		if (aComposers != null) {
			return ImdbPerson.stringize(aComposers);
		}

		return null;
	}

	/**
	 * Reads the full credits page. It finds the h4 "Writing Credits" header with class
	 * "dataHeaderWithBorder" and uses the table only if it is that h4's very next sibling. Each
	 * row builds one ImdbPerson with name, credits, team marker and bio URL. It returns null when
	 * no writer rows were read.
	 */
	private String extractWriters(String aIMDBCode) {
		List<ImdbPerson> aWriters = new ArrayList<ImdbPerson>();

		String aURL = String.format(FULLCREDITS_URL, aIMDBCode);

		String aHtmlPage = WebUtility.readPage(aURL);
		if (aHtmlPage != null) {
			try {
				Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
				NodeList aList = aParser.parse(null);
				NodeList aResults = aList.extractAllNodesThatMatch(
						new AndFilter(new NodeFilter[] {
								new TagNameFilter("h4"),
								new HasAttributeFilter("class",
										"dataHeaderWithBorder"),
								new HasTextFilter("Writing Credits", true) }),
						true);

				if (aResults.size() > 0) {
					Node h4 = aResults.elementAt(0);

					if (h4.getNextSibling() instanceof TableTag) {
						TableTag aTable = (TableTag) h4.getNextSibling();
						for (TableRow aRow : aTable.getRows()) {
							TableColumn aCol1 = aRow.getColumns()[0];
							// Rows whose first cell spans three columns are skipped; every other
							// row is expected to start with a name link.
							if (!"3".equals(aCol1.getAttribute("colspan"))) {
								LinkTag aLink = (LinkTag) aCol1.getChild(0);
								String aNameCode = IMDBPersonScrapper
										.getNameCode(aLink.getLink());

								String aTeam = null;
								String aCredits = null;
								// Credits and team are read only when the second cell is exactly
								// "..."; otherwise both stay null.
								if (aRow.getColumns()[1].toPlainTextString()
										.equals("...")) {
									String aDesc = StringUtils
											.stripToNull(aRow.getColumns()[2]
													.toPlainTextString());
									// For example, "(screenplay) and (story)" gives credits
									// "screenplay, story". The first match sets aTeam to "AND".
									// The second match has no connector, so aTeam stays "AND".
									Matcher m = sWriterDesc.matcher(aDesc);
									StringBuilder sb = new StringBuilder();
									while (m.find()) {
										if (sb.length() > 0) {
											sb.append(", ");
										}
										sb.append(cleanCredits(m.group(1)));

										if ((m.groupCount() > 1)
												&& (m.group(2) != null)) {
											aTeam = StringUtils.stripToEmpty(
													m.group(2)).toUpperCase();

											if ((aTeam.length() > 0)
													&& !aTeam.equals("AND")
													&& !aTeam.equals("&")) {
												aTeam = "";
											}
										}
									}

									aCredits = sb.toString();
								}

								ImdbPerson aImdbPerson = new ImdbPerson(
										truncate(
												HtmlUtils.htmlUnescape(StringUtils
														.stripToEmpty(aLink
																.getLinkText())),
												Person.NAME_MAX_LENGTH),
										aCredits,
										aTeam,
										String.format(
												"http://www.imdb.com/name/%s/bio",
												aNameCode));
								aWriters.add(aImdbPerson);
							}
						}
					}
				}
			} catch (ParserException e) {
				throw new RuntimeException(e);
			}
		}

		if (!aWriters.isEmpty()) {
			return ImdbPerson.stringize(aWriters);
		}

		return null;
	}

	/**
	 * Drops the first and last characters, which are the parentheses, turns commas into spaces and
	 * collapses runs of whitespace. For example, "(screenplay, uncredited)" becomes "screenplay
	 * uncredited".
	 */
	private String cleanCredits(String aValue) {
		String t = aValue.substring(1, aValue.length() - 1);
		t = t.replaceAll(",", " ").replaceAll("\\s+", " ");
		return t;
	}

	/**
	 * Directors are the person links whose onclick contains "directorlist".
	 */
	private String extractDirectors(NodeList aDataResultNodeList) {
		List<ImdbPerson> aDirectors = getPersons(aDataResultNodeList,
				"directorlist");
		if (aDirectors != null) {
			return ImdbPerson.stringize(aDirectors);
		}

		return null;
	}

	/**
	 * Uses the main-page summary unless it is missing or ends with "...". In that case it reads
	 * the plot summary page and takes the first "plotSummary" paragraph. If that page has no such
	 * paragraph, the shortened summary is kept.
	 */
	private String extractDescription(String aIMDBCode, NodeList aNodeList) {
		String aSummary = getSummary(aNodeList);
		if ((aSummary == null) || aSummary.endsWith("...")) {
			String aURL = String.format(PLOT_SUMMARY_URL, aIMDBCode);

			String aHtmlPage = WebUtility.readPage(aURL);
			if (aHtmlPage != null) {
				try {
					Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
					NodeList aList = aParser.parse(null);
					NodeList aResults = aList
							.extractAllNodesThatMatch(
									new AndFilter(new TagNameFilter("p"),
											new HasAttributeFilter("class",
													"plotSummary")), true);
					if (aResults.size() > 0) {
						ParagraphTag p = (ParagraphTag) aResults.elementAt(0);
						aSummary = p.toPlainTextString().trim();
					}
				} catch (ParserException e) {
					throw new RuntimeException(e);
				}
			}
		}

		if (aSummary != null) {
			return truncate(aSummary, Movie.DESCRIPTION_MAX_LENGTH);
		} else {
			return null;
		}
	}

	private String extractRunningTime(NodeList aDataResultNodeList) {
		Integer aDuration = getDuration(aDataResultNodeList);
		if (aDuration != null) {
			return aDuration.toString();
		} else {
			return null;
		}
	}

	/**
	 * If the page has no "Rated …" text, it falls back to the code in the US certificate search
	 * link, e.g. "PG-13".
	 */
	private String extractMpaaRating(NodeList aDataResultNodeList) {
		String aMPAARating = getMPAARating(aDataResultNodeList, true);
		if (aMPAARating == null) {
			aMPAARating = getUSACertification(aDataResultNodeList);
		}

		if (aMPAARating != null) {
			return truncate(aMPAARating, Movie.MPAA_RATING_MAX_LENGTH);
		} else {
			return null;
		}
	}

	private String extractMpaaDescription(NodeList aDataResultNodeList) {
		String aMPAARatingDescription = getMPAARating(aDataResultNodeList, false);
		if (aMPAARatingDescription != null) {
			return truncate(aMPAARatingDescription,
					Movie.MPAA_RATING_DESC_MAX_LENGTH);
		} else {
			return null;
		}
	}

	/**
	 * Takes the first anchor whose href refers to the US certificate search and upper-cases the
	 * code, with "_" turned into "-".
	 */
	private String getUSACertification(NodeList aDataResultNodeList) {
		NodeList aList = aDataResultNodeList.extractAllNodesThatMatch(
				new AndFilter(new HasRegexAttributeFilter("href",
						"\\/search\\/title\\?certificates=us:", true),
						new TagNameFilter("a")), true);
		if (aList.size() > 0) {
			LinkTag a = (LinkTag) aList.elementAt(0);
			String aLink = a.extractLink();

			Matcher m = sExtractCertification.matcher(aLink);
			if (m.find()) {
				return m.group(1).toUpperCase().replace("_", "-");
			}
		}

		return null;
	}

	/**
	 * The list is sorted, so companies join alphabetically, e.g. "A Films|B Studio".
	 */
	private String extractCompanies(NodeList aDataResultNodeList) {
		List<String> aCompanies = truncate(
				getList(aDataResultNodeList, "/company/co", "Company:", true),
				Movie.COMPANY_MAX_LENGTH);

		if (aCompanies != null) {
			return StringUtils.join(aCompanies.iterator(), "|");
		} else {
			return null;
		}
	}

	private String extractCountries(NodeList aDataResultNodeList) {
		List<String> aCountries = truncate(
				getList(aDataResultNodeList, "/country/", "Country:", true),
				Movie.COUNTRY_MAX_LENGTH);

		if (aCountries != null) {
			return StringUtils.join(aCountries.iterator(), "|");
		} else {
			return null;
		}
	}

	/**
	 * Genres are sorted before joining, e.g. ["Sci-Fi", "Drama"] becomes "Drama|Sci-Fi".
	 */
	private String extractGenres(NodeList aDataResultNodeList) {
		List<String> aGenres = truncate(
				getList(aDataResultNodeList, "/Sections/Genres/", "Genre:",
						true), Movie.GENRE_MAX_LENGTH);

		if (aGenres != null) {
			return StringUtils.join(aGenres.iterator(), "|");
		} else {
			return null;
		}
	}

	/**
	 * Languages keep page order. If there are no language links, the whole text of the div next to
	 * the "Language:" h5 becomes a single entry, and that entry is not truncated.
	 */
	private String extractLanguages(NodeList aDataResultNodeList) {
		List<String> aLanguages = truncate(
				getList(aDataResultNodeList, "/language/", "Language:", false),
				Movie.LANGUAGE_MAX_LENGTH);

		if (aLanguages == null) {
			NodeList aNodeList = aDataResultNodeList.extractAllNodesThatMatch(
					new AndFilter(new TagNameFilter("div"),
							new HasSiblingFilter(new AndFilter(
									new TagNameFilter("h5"), new HasTextFilter(
											"Language:")))), true);

			if (aNodeList.size() > 0) {
				aLanguages = new ArrayList<String>();
				String aText = aNodeList.elementAt(0).toPlainTextString();
				aLanguages.add(HtmlUtils.htmlUnescape(aText));
			}
		}

		if (aLanguages != null) {
			return StringUtils.join(aLanguages.iterator(), "|");
		} else {
			return null;
		}
	}

	/**
	 * Takes the canonical link's href, removes the site's title prefix and "/combined", and
	 * truncates the rest. For example, an href ending "/title/tt0076759/combined" gives
	 * "tt0076759".
	 */
	String getIMDBCode(NodeList aNodeList) {
		NodeList aList = aNodeList.extractAllNodesThatMatch(new AndFilter(
				new TagNameFilter("link"), new HasAttributeFilter("rel",
						"canonical")), true);

		if (aList.size() > 0) {
			TagNode aTag = (TagNode) aList.elementAt(0);
			String t = aTag.getAttribute("href");

			return truncate(t.replace("http://www.imdb.com/title/", "")
					.replace("/combined", ""), Movie.IMDB_CODE_MAX_LENGTH);
		}

		return null;
	}

	/**
	 * Reads the limit from the system property on each call. It fetches the still-frame gallery
	 * and passes the parsed page to findMovieImageURLs. It returns an empty list when the gallery
	 * page cannot be read.
	 */
	List<String> getImages(String aImdbCode) {
		Integer aMaxImages = NumberUtility.toInt(System
				.getProperty(IMDB_MAX_MOVIE_IMAGES));
		if ((aMaxImages == null) || (aMaxImages.intValue() < 0)) {
			aMaxImages = IMDB_DEFAULT_MAX_MOVIE_IMAGES;
		}

		String aURL = String.format(IMAGE_LIST_URL, aImdbCode);

		FeedbackManager.addFeedback(FeedbackLevel.L4,
				"Loading image page...");

		String aHtmlPage = WebUtility.readPage(aURL);
		List<String> aImageURLs = new ArrayList<String>();
		if (aHtmlPage != null) {
			Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
			try {
				NodeList aSearchNodeList = aParser.parse(null);
				aImageURLs.addAll(findMovieImageURLs(aMaxImages,
						aSearchNodeList));
			} catch (ParserException e) {
				throw new RuntimeException(e);
			}
		}

		return aImageURLs;
	}

	/**
	 * ct counts the slots left. For each thumbnail inside a link under a "media_index_thumb_list"
	 * div, it first tries the normalised thumbnail URL. If that URL does not exist, it opens the
	 * linked picture page and tries its "image_src" link, then its "primary-img" source. Each
	 * accepted URL uses one slot. Work stops when ct reaches 0 or the thumbnails run out.
	 * Duplicate URLs are not filtered out.
	 */
	private List<String> findMovieImageURLs(Integer aMaxImages,
			NodeList aSearchNodeList) throws ParserException {
		int ct = aMaxImages;
		List<String> aImagePageURLs = new ArrayList<String>();
		NodeList aList = aSearchNodeList
				.extractAllNodesThatMatch(
						new AndFilter(new TagNameFilter("img"),
								new HasParentFilter(new AndFilter(
										new TagNameFilter("a"),
										new HasParentFilter(new AndFilter(
												new TagNameFilter("div"),
												new HasAttributeFilter("class",
														"media_index_thumb_list")))))),
						true);

		NodeIterator aItr = aList.elements();
		while (aItr.hasMoreNodes() && (ct != 0)) {
			ImageTag aImageTag = (ImageTag) aItr.nextNode();

			String t = extractImageURL(aImageTag.getImageURL());
			if ((t != null) && WebUtility.pageExists(t)) {
				aImagePageURLs.add(t);
				ct--;
			} else {
				// Load the image page
				LinkTag aLinkTag = (LinkTag) aImageTag.getParent();
				String aPicPageURL = String.format(ABSOLUTE_URL,
						aLinkTag.getLink());

				String aPicPage = WebUtility.readPage(aPicPageURL);
				if (aPicPage != null) {
					Parser aParser = Parser.createParser(aPicPage, "UTF-8");
					try {
						NodeList aSearchNodeList2 = aParser.parse(null);

						NodeList aList2 = aSearchNodeList2
								.extractAllNodesThatMatch(new AndFilter(
										new TagNameFilter("link"),
										new HasAttributeFilter("rel",
												"image_src")), true);
						NodeIterator aItr2 = aList2.elements();

						if (aItr2.hasMoreNodes()) {
							TagNode aNode = (TagNode) aItr2.nextNode();
							String aPicURL = StringUtils.stripToNull(aNode
									.getAttribute("href"));
							if ((aPicURL != null)
									&& WebUtility.pageExists(aPicURL)) {
								aImagePageURLs.add(aPicURL);
								ct--;
							} else {
								aList2 = aSearchNodeList2
										.extractAllNodesThatMatch(
												new AndFilter(
														new TagNameFilter("img"),
														new HasAttributeFilter(
																"id",
																"primary-img")),
												true);
								aItr2 = aList2.elements();

								if (aItr2.hasMoreNodes()) {
									aNode = (TagNode) aItr2.nextNode();
									aPicURL = StringUtils.stripToNull(aNode
											.getAttribute("src"));
									if ((aPicURL != null)
											&& WebUtility.pageExists(aPicURL)) {
										aImagePageURLs.add(aPicURL);
										ct--;
									}
								}
							}

						}
					} catch (ParserException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		return aImagePageURLs;
	}

	/**
	 * Keeps the URL up to the end of the last path segment's leading run of letters, digits and
	 * "@", then appends ".jpg". For example, a last segment "abc@@._V1_SX100_.jpg" becomes
	 * "abc@@.jpg". URLs that do not start with "http" give null.
	 */
	public static String extractImageURL(String aURL) {
		Pattern mImagePattern = Pattern
				.compile("^(http[:a-z0-9.\\-/]*/[a-z0-9@]*)(.*)$",
						Pattern.CASE_INSENSITIVE);
		Matcher m = mImagePattern.matcher(aURL);
		if (m.find() && (m.groupCount() == 2)) {
			return m.group(1) + ".jpg";
		} else {
			return null;
		}
	}

	/**
	 * Fetches each season page and reads every element with itemprop "episodes". From each, it
	 * takes the episode number, title, air date and description, and keeps the episode only if
	 * isValid() accepts it. An error on one season is logged and the loop goes on to the next
	 * season. Episodes already added from the failed season stay in the list.
	 */
	private List<ImdbEpisode> getEpisodes(Map<Integer, String> aSeasonURLs) {
		List<ImdbEpisode> aEpisodes = new ArrayList<ImdbEpisode>();
		for (Entry<Integer, String> e : aSeasonURLs.entrySet()) {
			String aURL = e.getValue();
			Integer aSeasonNumber = e.getKey();

			FeedbackManager.addFeedback(FeedbackLevel.L4,
					"Loading season " + aSeasonNumber + " page...");

			String aHtmlPage = WebUtility.readPage(aURL);
			if (aHtmlPage != null) {
				try {
					Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
					NodeList aEpisodesNL = aParser.parse(null)
							.extractAllNodesThatMatch(
									new HasAttributeFilter("itemprop",
											"episodes"), true);
					SimpleNodeIterator aItr = aEpisodesNL.elements();
					while (aItr.hasMoreNodes()) {
						Node aNode = aItr.nextNode();
						ImdbEpisode aEpisode = new ImdbEpisode();
						aEpisode.setSeasonNumber(aSeasonNumber);

						// Get episode Number
						NodeList episodeNumberNL = aNode.getChildren()
								.extractAllNodesThatMatch(
										new HasAttributeFilter("itemprop",
												"episodeNumber"), true);
						if (episodeNumberNL.size() > 0) {
							// The number comes from the "content" attribute, e.g. content="3"
							// gives episode 3.
							TagNode aNode2 = (TagNode) episodeNumberNL
									.elementAt(0);
							aEpisode.setFromEpisodeNumber(NumberUtility
									.toInt(aNode2.getAttribute("content")));
						}

						// Get episode title
						NodeList titleNL = aNode.getChildren()
								.extractAllNodesThatMatch(
										new HasAttributeFilter("itemprop",
												"name"), true);
						if (titleNL.size() > 0) {
							aEpisode.setTitle(truncate(StringUtils
									.stripToNull(HtmlUtils.htmlUnescape(titleNL
											.elementAt(0).toPlainTextString())),
									Episode.TITLE_MAX_LENGTH));
						}

						// Get episode Date
						NodeList airDateNL = aNode.getChildren()
								.extractAllNodesThatMatch(
										new HasAttributeFilter("class",
												"airdate"), true);
						if (airDateNL.size() > 0) {
							// The pattern needs a literal dot after the month, so "22 Sep. 2004"
							// parses. A month written without a dot, such as "9 May 2005", throws
							// and leaves the air date unset.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd MMM. yyyy", Locale.ENGLISH);
							try {
								Date aDate = sdf
										.parse(StringUtils.stripToEmpty(airDateNL
												.elementAt(0)
												.toPlainTextString()));
								aEpisode.setAirDate(aDate);
							} catch (ParseException e1) {
								// Ignore.
							}
						}

						// Get episode description
						NodeList descNL = aNode.getChildren()
								.extractAllNodesThatMatch(
										new HasAttributeFilter("itemprop",
												"description"), true);
						if (descNL.size() > 0) {
							aEpisode.setDescription(truncate(StringUtils
									.stripToNull(HtmlUtils
											.htmlUnescape(descNL.elementAt(0)
													.toPlainTextString())),
									Episode.DESCRIPTION_MAX_LENGTH));
						}

						if (aEpisode.isValid()) {
							aEpisodes.add(aEpisode);
						}
					}
				} catch (Throwable t) {
					mLogger.error(
							"Uable to process season page at URL: " + aURL
									+ ".", t);
				}
			}
		}

		return aEpisodes;
	}

	public boolean supportsImport() {
		return true;
	}

	public boolean supportsUpdate() {
		return true;
	}

	public Integer getDefaultSequence() {
		return IMDB_SEQ;
	}

	/**
	 * If the fetched page is itself a title page, the result is that single match. Otherwise each
	 * "result_text" cell inside a "findList" table becomes a match. A cell is used only if its
	 * title link, title text and year can all be read. Equal matches are added once, and AKAs are
	 * then taken from the lines after the link.
	 */
	@Override
	protected List<TitleMatch> getPotentialTitles(NodeList aNodeList,
			SearchURL aSearchURL) {
		List<TitleMatch> aTitleMatches = new ArrayList<TitleMatch>();
		TitleMatch aMatch = checkForDataPage(aNodeList);
		if (aMatch != null) {
			if (!aTitleMatches.contains(aMatch)) {
				aTitleMatches.add(aMatch);
			}

			return aTitleMatches;
		} else {
			NodeList aLinks = aNodeList
					.extractAllNodesThatMatch(
							new AndFilter(
									new NodeFilter[] {
											new HasParentFilter(
													new AndFilter(
															new TagNameFilter(
																	"table"),
															new HasAttributeFilter(
																	"class",
																	"findList")),
													true),
											new TagNameFilter("td"),
											new HasAttributeFilter("class",
													"result_text") }), true);

			SimpleNodeIterator aItr = aLinks.elements();
			while (aItr.hasMoreNodes()) {
				String aUrl = null;
				Integer aYear = null;
				String aTitle = null;
				LinkTag aUrlA = null;

				TableColumn aNode = (TableColumn) aItr.nextNode();
				NodeList aUrlLinks = aNode
						.getChildren()
						.extractAllNodesThatMatch(
								new AndFilter(new TagNameFilter("a"),
										new HasRegexAttributeFilter("href",
												"\\/title\\/tt[0-9]*\\/", true)));

				if (aUrlLinks.size() > 0) {
					aUrlA = (LinkTag) aUrlLinks.elementAt(0);
					Matcher aUrlM = sExtractURL.matcher(aUrlA.getLink());
					if (aUrlM.find()) {
						// The "?ref" part is cut off, "combined" is appended, and the link is made
						// absolute. For example, "/title/tt0076759/?ref_=x" becomes
						// ".../title/tt0076759/combined".
						aUrl = makeLinkAbsolute(aUrlM.group(1) + "combined");
					}

					aTitle = aUrlA.toPlainTextString().trim();
					// The year is read from the text node right after the link, e.g. " (1977)".
					// Video game and TV episode rows keep aYear null and so are dropped.
					TextNode aYtn = (TextNode) aUrlA.getNextSibling();
					if (aYtn != null) {
						String aYtxt = aYtn.toPlainTextString().trim();
						if (!aYtxt.contains("(Video Game)")
								&& !aYtxt.contains("(TV Episode)")) {
							Matcher aYm = sExtractYear.matcher(aYtxt);
							if (aYm.find()) {
								aYear = NumberUtility.toInt(aYm.group(1));
							}
						}
					}
				}

				if ((aUrl != null) && (aTitle != null) && (aYear != null)) {
					TitleMatch aTM = new TitleMatch(aUrl, aTitle, aYear, null,
							null);
					if (!aTitleMatches.contains(aTM)) {
						aTitleMatches.add(aTM);
					}

					addAKAs(aTM, aUrlA);
				}
			}

			return aTitleMatches;
		}
	}

	/**
	 * Rewrites the size part of a thumbnail URL to "_SY100_" and keeps the extension. For example,
	 * "abc._V1_SY317_CR0,0,214,317_AL_.jpg" becomes "abc._V1_SY100_.jpg". URLs without "_SY" are
	 * returned unchanged.
	 */
	private String getImageWithHeight100(ImageTag aImage) {
		String aImageURL = aImage.getImageURL();
		Pattern aPattern = Pattern.compile("^(http.*)(_SY.*)(\\.)(.*)$");
		Matcher aMatcher = aPattern.matcher(aImageURL);
		if (aMatcher.find()) {
			aImageURL = aMatcher.group(1) + "_SY100_." + aMatcher.group(4);
		}

		return aImageURL;
	}

	/**
	 * Starts two siblings after the link, past the year text, and loops while the node is a BR
	 * tag; htmlparser reports tag names in upper case. When the text after a BR is "aka", the
	 * third sibling after the BR is read as the quoted alternate title. The walk then moves on two
	 * siblings. The match always gets a list, which may be empty.
	 */
	private void addAKAs(TitleMatch aTM, LinkTag aNode) {
		List<AKATitleMatch> aAKATMs = new ArrayList<AKATitleMatch>();
		Node n = aNode.getNextSibling().getNextSibling();

		while ((n != null) && (n instanceof TagNode)
				&& ((TagNode) n).getTagName().equals("BR")) {
			if ("aka".equals(StringUtils.stripToEmpty(n.getNextSibling()
					.getText()))) {
				n = n.getNextSibling().getNextSibling().getNextSibling();
				String aAkaTitle = StringUtils.stripToNull(stripQuotes(n
						.toPlainTextString()));
				if (aAkaTitle != null) {
					aAKATMs.add(new AKATitleMatch(aAkaTitle, null));
				}
			}
			n = n.getNextSibling().getNextSibling();
		}
		aTM.setAKAs(aAKATMs);
	}

	/**
	 * Checks whether the search resulted in a direct hit on a movie page,
	 * identified by a canonical link to an IMDB title.
	 * 
	 * @param aSearchNodeList
	 *            the node list of the movie search to import.
	 * 
	 * @return the title match for the movie main page if the search page is a
	 *         movie page, NULL otherwise.
	 */
	TitleMatch checkForDataPage(NodeList aSearchNodeList) {
		NodeList aLists = aSearchNodeList.extractAllNodesThatMatch(new AndFilter(
				new NodeFilter[] { new TagNameFilter("link"),
						new HasAttributeFilter("href"),
						new HasAttributeFilter("rel", "canonical") }), true);

		if (aLists.size() == 0) {
			return null;
		}

		TagNode aNode = (TagNode) aLists.elementAt(0);
		String aURL = aNode.getAttribute("href");

		// Only a canonical href with the title-page prefix counts as a direct hit. Search pages
		// and other pages give null.
		if ((aURL != null) && aURL.startsWith(PAGE_ID_URL)) {
			aLists = aSearchNodeList.extractAllNodesThatMatch(new TagNameFilter(
					"title"), true);

			if (aLists.size() == 0) {
				return null;
			}

			aNode = (TagNode) aLists.elementAt(0);
			Object[] aTitleAndYear = extractTitleAndYear(aNode
					.toPlainTextString());

			if (aTitleAndYear == null) {
				return null;
			}

			// Takes the poster inside any element with id "img_primary" and asks for its
			// 100-pixel-high variant for display.
			NodeList aImageNodes = aSearchNodeList.extractAllNodesThatMatch(
					new AndFilter(
							new TagNameFilter("img"),
							new HasParentFilter(new HasAttributeFilter("id",
									"img_primary"), true)), true);
			String aImageURL = null;
			if (aImageNodes.size() > 0) {
				ImageTag aTag = (ImageTag) aImageNodes.elementAt(0);
				aImageURL = getImageWithHeight100(aTag);
			}

			// "combined" and, in getAKAFromCombinedPage, "releaseinfo" are appended directly to
			// the canonical href.
			TitleMatch aTitleMatch = new TitleMatch(aURL + "combined",
					(String) aTitleAndYear[0], (Integer) aTitleAndYear[1],
					(String) aTitleAndYear[2], aImageURL);
			getAKAFromCombinedPage(aTitleMatch, aURL);

			return aTitleMatch;
		} else {
			return null;
		}
	}

	/**
	 * Reads the release info page. It finds the h5 that holds the anchor named "akas", with the
	 * table as its very next sibling. For example, a row ("Title B", "France") gives title "Title
	 * B" and description "\"Title B\" - France". Any exception stops reading but keeps the rows
	 * already read. An empty result leaves the match's AKAs unchanged.
	 */
	private void getAKAFromCombinedPage(TitleMatch aTitleMatch, String aURL) {
		String aAKAURL = aURL + "releaseinfo";
		String aHtmlPage = WebUtility.readPage(aAKAURL);

		if (aHtmlPage != null) {
			List<AKATitleMatch> aAKAMatches = new ArrayList<AKATitleMatch>();
			Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
			try {
				NodeList aList = aParser.parse(null);
				NodeList aAKAMarker = aList.extractAllNodesThatMatch(
						new AndFilter(
								new TagNameFilter("h5"),
								new HasChildFilter(new AndFilter(
										new TagNameFilter("a"),
										new HasAttributeFilter("name", "akas")))),
						true);
				if (aAKAMarker.size() == 1) {
					Node aH5 = aAKAMarker.elementAt(0);
					if (aH5.getNextSibling() instanceof TableTag) {
						TableTag aTab = (TableTag) aH5.getNextSibling();
						for (TableRow aRow : aTab.getRows()) {
							String aTitle = HtmlUtility.fromHTMLToString(aRow
									.getColumns()[0].toPlainTextString());
							String aDesc = "\"" + aTitle + "\"";
							if (aRow.getColumns().length > 1) {
								aDesc += " - "
										+ HtmlUtility
												.fromHTMLToString(aRow
														.getColumns()[1]
														.toPlainTextString());
							}

							aAKAMatches.add(new AKATitleMatch(aTitle, aDesc));
						}
					}
				}
			} catch (Exception ignore) {
			}

			if (!aAKAMatches.isEmpty()) {
				aTitleMatch.setAKAs(aAKAMatches);
			}
		}
	}

	/**
	 * Given a title page from IMDB, extract the name and year information of
	 * the movies. Handles exceptions to the movie title normal format.
	 * 
	 * @param aTitleText
	 *            the title text in the imdb title bar title.
	 * 
	 * @return the movie name, year and cleaned title text, null if a name and
	 *         year cannot be extracted.
	 */
	Object[] extractTitleAndYear(String aTitleText) {
		String aTitleYearText = StringUtils.trimToNull(convertNbspToSpace(HtmlUtils
				.htmlUnescape(aTitleText)));

		if ((aTitleYearText != null) && !isVideoGame(aTitleYearText)) {
			// For example, "Star Wars (1977) - IMDb" becomes "Star Wars (1977)", which gives title
			// "Star Wars" and year 1977. The third element is the cleaned text.
			if (aTitleYearText.endsWith(" - IMDb")) {
				aTitleYearText = StringUtils.stripToNull(aTitleYearText
						.replaceFirst(" - IMDb", ""));
			}

			if (aTitleYearText.startsWith("IMDb - ")) {
				aTitleYearText = StringUtils.stripToNull(aTitleYearText
						.replaceFirst("IMDb - ", ""));
			}

			Matcher aMatcher = mTitlePattern.matcher(aTitleYearText);
			// groupCount() is always 5 for this pattern, so the condition depends on find().
			if (aMatcher.find() && (aMatcher.groupCount() >= 3)) {
				String aTitle = stripQuotes(StringUtils.stripToNull(aMatcher
						.group(1)));
				Integer aYear = NumberUtility.toInt(aMatcher.group(3));

				if ((aTitle != null) && (aYear != null)) {
					return new Object[] { aTitle, aYear, aTitleYearText };
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Quotes are removed only when the text both starts and ends with a double quote. A title with
	 * only a leading quote is returned as it is.
	 */
	private String stripQuotes(String aTitle) {
		if ((aTitle != null) && (aTitle.charAt(0) == '"')) {
			Pattern aPattern = Pattern.compile("^(\")(.*)(\")$");
			Matcher aMatcher = aPattern.matcher(aTitle);
			if (aMatcher.find()) {
				aTitle = aMatcher.group(2);
			}
		}
		return aTitle;
	}

	protected String makeLinkAbsolute(String aRelativeLink) {
		if (aRelativeLink != null) {
			return String.format(ABSOLUTE_URL, aRelativeLink);
		} else {
			return null;
		}
	}

	/**
	 * Convert an HTML nbsp character to a regular space.
	 * 
	 * @param aValue
	 *            the value to convert.
	 * 
	 * @return the converted string.
	 */
	String convertNbspToSpace(String aValue) {
		if (aValue != null) {
			return aValue.replace('\u00A0', ' ');
		} else {
			return null;
		}
	}

	/**
	 * Checks whether the title parsed from the title and year in IMDB is for a
	 * video game, which we are not interested in.
	 * 
	 * @param aTitleText
	 *            the title to check.
	 * 
	 * @return TRUE if the title represents a video game, FALSE otherwise.
	 */
	boolean isVideoGame(String aTitleText) {
		return aTitleText.contains("(VG)");
	}

	/**
	 * Always a single search URL built only from the encoded title; the year travels in the
	 * SearchURL and the title code is not used.
	 */
	@Override
	protected List<SearchURL> getSearchURLs(String aTitle, Integer aYear,
			String aImdbTtCode) {
		return Collections.singletonList(new SearchURL(aTitle, aYear, String
				.format(SEARCH_URL, HtmlUtility.urlEncode(aTitle))));
	}

	/**
	 * Get the URL associated with a given IMDB code.
	 * 
	 * @param aTTCode
	 *            the IMDB code of interest.
	 * 
	 * @return the URL associated with the IMDB code.
	 */
	public static String getURLFromCode(String aTTCode) {
		// For example, "tt0076759" gives ".../title/tt0076759/combined", the same form that
		// getPotentialTitles and checkForDataPage produce.
		return String.format("http://www.imdb.com/title/%s/combined", aTTCode);
	}

	/**
	 * Extracts the IMDB code from the title page URL.
	 * 
	 * @param aValue
	 *            the URL to extract the code from.
	 * 
	 * @return the IMDB code associated with URL if it can be found, NULL
	 *         otherwise.
	 */
	public static String getCodeFromURL(String aValue) {
		if (aValue != null) {
			Matcher m = sExtractCode.matcher(aValue);
			if (m.find()) {
				return m.group(2);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Each of the 22 system attributes listed here, plus the URL attribute, has a branch in
	 * importValue.
	 */
	public Collection<AttributeDesc> getDescs() {
		Collection<AttributeDesc> aDesc = new ArrayList<AttributeDesc>();

		aDesc.add(SystemAttributes.YEAR);
		aDesc.add(SystemAttributes.TITLE);
		aDesc.add(SystemAttributes.GENRE);
		aDesc.add(SystemAttributes.LANGUAGE);
		aDesc.add(SystemAttributes.COUNTRY);
		aDesc.add(SystemAttributes.COMPANY);
		aDesc.add(SystemAttributes.MPAA);
		aDesc.add(SystemAttributes.MPAA_DESC);
		aDesc.add(SystemAttributes.RUNNING_TIME);
		aDesc.add(SystemAttributes.DESCRIPTION);
		aDesc.add(SystemAttributes.DIRECTOR);
		aDesc.add(SystemAttributes.WRITER);
		aDesc.add(SystemAttributes.COMPOSER);
		aDesc.add(SystemAttributes.CAST);
		aDesc.add(SystemAttributes.HAS_EPISODES);
		aDesc.add(SystemAttributes.COMBINED_EPISODE_DATA);
		aDesc.add(SystemAttributes.MOVIE_COVER_IMAGE);
		aDesc.add(SystemAttributes.MOVIE_IMAGE);
		aDesc.add(SystemAttributes.MOVIE_RELEASE_DATE);
		aDesc.add(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY);
		aDesc.add(SystemAttributes.IMDB_RATING);
		aDesc.add(SystemAttributes.MOVIE_CONNECTIONS);

		aDesc.add(getUrlDesc());
		return aDesc;
	}

	/**
	 * Nothing is imported when the main page was not found. The attributes before the URL branch
	 * read the main page, except writers, which fetch the credits page by title code. The
	 * attributes after it run only when a title code was found. An attribute with no branch yields
	 * null. Each call fetches its own pages, so release date and release country each load the
	 * release info page separately.
	 */
	@Override
	protected String importValue(AttributeDesc aDesc, State aState,
			IMovieData aData) {
		String aValue = null;
		NodeList aNodeList = aState.mNodeList;
		if (aState.mNodeList != null) {
			if (aDesc.equals(SystemAttributes.TITLE)) {
				aValue = extractTitle(aNodeList);
			} else if (aDesc.equals(SystemAttributes.YEAR)) {
				aValue = extractYear(aNodeList);
			} else if (aDesc.equals(SystemAttributes.GENRE)) {
				aValue = extractGenres(aNodeList);
			} else if (aDesc.equals(SystemAttributes.LANGUAGE)) {
				aValue = extractLanguages(aNodeList);
			} else if (aDesc.equals(SystemAttributes.COUNTRY)) {
				aValue = extractCountries(aNodeList);
			} else if (aDesc.equals(SystemAttributes.COMPANY)) {
				aValue = extractCompanies(aNodeList);
			} else if (aDesc.equals(SystemAttributes.MPAA)) {
				aValue = extractMpaaRating(aNodeList);
			} else if (aDesc.equals(SystemAttributes.MPAA_DESC)) {
				aValue = extractMpaaDescription(aNodeList);
			} else if (aDesc.equals(SystemAttributes.RUNNING_TIME)) {
				aValue = extractRunningTime(aNodeList);
			} else if (aDesc.equals(SystemAttributes.DIRECTOR)) {
				aValue = extractDirectors(aNodeList);
			} else if (aDesc.equals(SystemAttributes.WRITER)) {
				aValue = extractWriters(aState.mIMDBCode);
			} else if (aDesc.equals(SystemAttributes.COMPOSER)) {
				aValue = extractComposers(aNodeList);
			} else if (aDesc.equals(SystemAttributes.CAST)) {
				aValue = extractCast(aNodeList, aData.getMaxCasts());
			} else if (aDesc.equals(SystemAttributes.HAS_EPISODES)) {
				aValue = extractHasEpisode(aNodeList);
			} else if (aDesc.equals(SystemAttributes.IMDB_RATING)) {
				aValue = extractIMDBRating(aNodeList);
			} else if (aDesc.equals(getUrlDesc())) {
				aValue = aState.mURL;
			} else if (aState.mIMDBCode != null) {
				if (aDesc.equals(SystemAttributes.MOVIE_COVER_IMAGE)) {
					aValue = extractCoverImage(aState.mIMDBCode);
				} else if (aDesc.equals(SystemAttributes.MOVIE_IMAGE)) {
					aValue = extractImages(aState.mIMDBCode);
				} else if (aDesc
						.equals(SystemAttributes.COMBINED_EPISODE_DATA)) {
					aValue = extractEpisodes(aState.mIMDBCode, aNodeList);
				} else if (aDesc
						.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY)
						|| aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE)) {
					aValue = extractMovieReleaseDateAndCountry(
							aState.mIMDBCode,
							aData.getReleaseDateCountry(),
							aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE),
							aDesc.equals(SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY));
				} else if (aDesc.equals(SystemAttributes.DESCRIPTION)) {
					aValue = extractDescription(aState.mIMDBCode, aNodeList);
				} else if (aDesc.equals(SystemAttributes.MOVIE_CONNECTIONS)) {
					aValue = extractMovieConnections(aState.mIMDBCode);
				}
			}
		}

		return aValue;
	}

	/**
	 * Builds one entry per connection type in the form "Label:Y|N:codes" and joins them with "|".
	 * The franchise entry places this title's own code between the earlier and later codes. For
	 * example, "Franchise:Y:tt1,tt2,tt3|Remake Of:N:tt4" means tt1 comes before this title tt2,
	 * which comes before tt3, and this title is a remake of tt4. Any exception makes the whole
	 * result null.
	 */
	private String extractMovieConnections(String aIMDBCode) {
		String aURL = String.format(CONNECTIONS_URL, aIMDBCode);

		String aHtmlPage = WebUtility.readPage(aURL);
		if (aHtmlPage != null) {
			try {
				Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
				NodeList aList = aParser.parse(null);
				List<String> aConnections = new ArrayList<String>();

				// Franchise.
				String aFollows = getConnectionsfor(aList, "follows");
				String aFollowedBy = getConnectionsfor(aList, "followed_by");
				StringBuilder sb = new StringBuilder();
				if ((aFollows != null) || (aFollowedBy != null)) {
					sb.append("Franchise:Y:");
					if (aFollows != null) {
						sb.append(aFollows);
						sb.append(",");
					}
					sb.append(aIMDBCode);
					if (aFollowedBy != null) {
						sb.append(",");
						sb.append(aFollowedBy);
					}

					aConnections.add(sb.toString());
				}

				String aConnection = getConnectionsfor(aList, "remake_of");
				if (aConnection != null) {
					aConnections.add("Remake Of:N:" + aConnection);
				}

				aConnection = getConnectionsfor(aList, "remade_as");
				if (aConnection != null) {
					aConnections.add("Remade As:N:" + aConnection);
				}

				aConnection = getConnectionsfor(aList, "spin_off_from");
				if (aConnection != null) {
					aConnections.add("Spun-off From:N:" + aConnection);
				}

				if (aConnections.isEmpty()) {
					return null;
				} else {
					return StringUtils.join(aConnections, "|");
				}
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Needs exactly one anchor with the given id. It steps past the node right after the anchor,
	 * then reads each following sibling div whose class starts with "soda ". The first sibling
	 * that is not such a div ends the run. Each div's leading title link gives one code, and the
	 * codes are joined with ",".
	 */
	private String getConnectionsfor(NodeList aList, String aId) {
		List<String> aCodes = new ArrayList<String>();
		NodeList aAnchors = aList.extractAllNodesThatMatch(
				new AndFilter(new TagNameFilter("a"), new HasAttributeFilter(
						"id", aId)), true);

		if (aAnchors.size() == 1) {
			Node aNode = aAnchors.elementAt(0);
			aNode = aNode.getNextSibling();

			if (aNode != null) {
				while (aNode.getNextSibling() != null) {
					aNode = aNode.getNextSibling();

					if (aNode instanceof Div) {
						Div aDiv = (Div) aNode;
						if (StringUtils.startsWith(aDiv.getAttribute("class"), "soda ")) {
							// get link
							if (aNode.getFirstChild() instanceof LinkTag) {
								String aLink = ((LinkTag) aNode.getFirstChild())
										.getLink();
								Matcher m = sConnectionExtract.matcher(aLink);
								if (m.find()) {
									aCodes.add(m.group(1));
								}
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
			}
		}

		if (!aCodes.isEmpty()) {
			return StringUtils.join(aCodes, ",");
		} else {
			return null;
		}
	}

	@Override
	protected void searchForPage(State aState, String aTitle, Integer aYear,
			IMovieData aData) {
		// The superclass fills aState.mNodeList. The title code is taken from it here so that the
		// code-based attributes in importValue can run. The code stays null when no page was found
		// or the page has no canonical link.
		super.searchForPage(aState, aTitle, aYear, aData);

		if (aState.mNodeList != null) {
			aState.mIMDBCode = getIMDBCode(aState.mNodeList);
		}
	}
}
