/*
 * Imports a person's details from IMDb pages, one attribute per importValue call. A State object
 * stored in the ScrapperState caches the located page URL and its parsed node list, so the page is
 * found and parsed once and later calls reuse it. The page is located from the URL already stored
 * on the person data, or else by a name search whose candidates are ranked by matching their
 * filmography against the person's known movie titles. Each extract method filters the cached node
 * list with htmlparser filters; the name and gallery attributes fetch extra pages. Results are
 * strings cut to Person length limits, dates in DateUtility's YYYYMMDD form, image URLs joined by
 * '|'.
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
import com.mivalix.domain.importers.IPersonData;
import com.mivalix.domain.importers.IPersonScrapper;
import com.mivalix.domain.importers.ScrapperManager;
import com.mivalix.domain.importers.ScrapperState;
import com.mivalix.domain.person.Person;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasChildFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.LinkRegexFilter;
import org.htmlparser.filters.NotFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.filters.RegexFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;
import org.springframework.util.Assert;
import org.springframework.web.util.HtmlUtils;

public class IMDBPersonScrapper implements IPersonScrapper
{
	/**
	 * Gallery image cap used when the system property below is absent, unparsable or negative.
	 */
	private static final int IMDB_DEFAULT_MAX_PERSON_IMAGES = 8;
	/**
	 * System property read in extractPersonImages; a value of 0 leaves the loop with nothing to
	 * add, so only the headshot is returned.
	 */
	private static final String IMDB_MAX_PERSON_IMAGES = "imdb.person.max.images";
	public static final String NAME = "IMDB Person";
	/**
	 * Group 2 holds the person code, e.g. "/name/nm0362766/bio" gives "nm0362766"; find() lets
	 * absolute URLs match too, but a slash must follow the digits.
	 */
	private static Pattern EXTRACT_CODE_FROM_LINK = Pattern.compile("(/name/)(nm[0-9]*)(/.*)");

	/**
	 * Descriptor for the page-URL attribute, registered in the constructor and compared against in
	 * importValue.
	 */
	private AttributeDesc mUrlDesc;

	/**
	 * Null and short values pass through unchanged; longer ones keep their first aMaxLength
	 * characters.
	 */
	private String truncate( String aValue, Integer aMaxLength)
	{
		if (aValue != null && aValue.length() > aMaxLength)
		{
			aValue = aValue.substring(0, aMaxLength);
		}
		return aValue;
	}

	private static final String SEARCH_URL = "http://www.imdb.com/find?s=nm&q=%s";
	/**
	 * The bio page built from this template is the page that searchForPerson parses and that
	 * importValue's extractors read.
	 */
	public static final String MAIN_PERSON_URL = "http://www.imdb.com/name/%s/bio";
	private static final String PERSON_IMAGE_LIST_URL = "http://www.imdb.com/name/%s/mediaindex?refine=event";

	public static String toLink(String aImdbCode)
	{
		return String.format(MAIN_PERSON_URL, aImdbCode);
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public EntityType getEntityType()
	{
		return EntityType.PERSON;
	}

	/**
	 * aMovieTitles must be non-null or Assert throws. Each candidate code costs one page fetch in
	 * getMovieList, in search-result order, and the first code with any title match wins. For
	 * codes [A, B] where only B's filmography matches, B's bio URL is returned; with no match or
	 * no titles, A's is returned; with no codes, null.
	 */
	private String searchForPersonPage(String aName, Collection<String> aMovieTitles)
	{
		Assert.notNull(aMovieTitles);

		List<String> aCodes = getListOfNameCodes(aName);

		//If we have some movie titles to match on try them.
		if (!aMovieTitles.isEmpty())
		{
			for (String aCode : aCodes)
			{
				List<String> aMovieTitles2 = getMovieList(aCode);
				//Check if any of the movies match.
				for (String aTitle : aMovieTitles)
				{
					for (String aTitle2 : aMovieTitles2)
					{
						if (TitleMatch.matchTitle(aTitle, aTitle2))
						{
							return String.format(MAIN_PERSON_URL, aCode);
						}
					}
				}
			}
		}

		if (!aCodes.isEmpty())
		{
			//Return first one in list.
			return String.format(MAIN_PERSON_URL, aCodes.get(0));
		}
		return null;
	}

	/**
	 * Reads the main name page, not the bio page, and collects the unescaped text of every anchor
	 * whose href matches /title/tt plus digits; an unreadable page gives an empty list.
	 */
	private List<String> getMovieList(String aCode)
	{
		List<String> aList = new ArrayList<String>();

		String aURL = String.format("http://www.imdb.com/name/%s", aCode);
		String aPage = WebUtility.readPage(aURL, AbstractMovieScrapper.CHARSET_UTF8);
		if (aPage != null)
		{
			Parser aParser = Parser.createParser(aPage, "UTF-8");
			try
			{
				NodeList aNodeList = aParser.parse(null);
				NodeList aTitleLinks = aNodeList.extractAllNodesThatMatch(
						new AndFilter(new NodeFilter[] { new TagNameFilter("a"), new LinkRegexFilter("(/title/tt)([0-9]*)") }), true);

				SimpleNodeIterator aItr = aTitleLinks.elements();
				while (aItr.hasMoreNodes())
				{
					LinkTag aLink = (LinkTag) aItr.nextNode();
					String aTitle = HtmlUtils.htmlUnescape(aLink.getLinkText());
					if (aTitle != null)
					{
						aList.add(aTitle);
					}
				}
			}
			catch (ParserException e)
			{
				throw new RuntimeException(e);
			}
		}
		return aList;
	}

	/**
	 * The name is normalized and special characters replaced before URL-encoding into the search
	 * query. Codes keep first-appearance order, which decides the fallback choice in
	 * searchForPersonPage.
	 */
	private List<String> getListOfNameCodes(String aName)
	{
		//Remove artifacts from name
		aName = normalize(aName);

		List<String> aCodes = new ArrayList<String>();

		String aHtmlPage = WebUtility.readPage(String.format(SEARCH_URL, HtmlUtility.urlEncode(StringUtility
				.replaceSpecialChars(aName))), AbstractMovieScrapper.CHARSET_UTF8);
		if (aHtmlPage != null)
		{
			Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
			try
			{
				NodeList aNodeList = aParser.parse(null);

				//Check what page type this is.
				if (isSearchPage(aNodeList))
				{
					//Get the names.
					NodeList aNameLinks = aNodeList.extractAllNodesThatMatch(
							new OrFilter(	new AndFilter(new NodeFilter[] { new TagNameFilter("a"), new HasTextFilter(aName),
																				 new LinkRegexFilter("^(/name/nm)(.*)")    }),
			
											new AndFilter(new NodeFilter[] { new TagNameFilter("a"), new LinkRegexFilter("^(/name/nm)(.*)"),
																				 new HasParentFilter(new AndFilter(new TagNameFilter("td"), new HasTextFilter(aName,true)))    })
									), true);

					// A link counts when it points to /name/nm and either its own text passes a
					// HasTextFilter for the name or its direct parent is a td that passes one.
					SimpleNodeIterator aItr = aNameLinks.elements();
					while (aItr.hasMoreNodes())
					{
						LinkTag aNode = (LinkTag) aItr.nextNode();
						String aCode = getNameCode(aNode.getLink());
						// The same person can be linked more than once on the results page, so
						// codes already collected are skipped.
						if (aCode != null && aCodes.contains(aCode) == false)
						{
							aCodes.add(aCode);
						}
					}

				}

				else
				{
					//Get the links.
					NodeList aList = aNodeList.extractAllNodesThatMatch(
							new AndFilter(new TagNameFilter("a"), new HasRegexAttributeFilter("href", "(/name/nm[0-9]*/)", false)), true);

					//we only expect to match on one case so get the first one.
					SimpleNodeIterator aItr = aList.elements();
					if (aItr.hasMoreNodes())
					{
						TagNode aNode = (TagNode) aItr.nextNode();

						String aCode = getNameCode(aNode.getAttribute("href"));
						if (aCode != null)
						{
							aCodes.add(aCode);
						}
					}
				}
			}
			catch (ParserException e)
			{
				throw new RuntimeException();
			}
		}
		return aCodes;
	}

	/**
	 * Returns null for a null link or one the pattern does not match.
	 */
	public static String getNameCode(String aLink)
	{
		String aCode = null;
		if (aLink != null)
		{
			Matcher aMatcher = EXTRACT_CODE_FROM_LINK.matcher(aLink);
			if (aMatcher.find() && aMatcher.groupCount() == 3)
			{
				aCode = aMatcher.group(2);
			}
		}
		return aCode;
	}

	/**
	 * The results page is recognised by a link element whose href starts with the find URL; its
	 * absence means some other page came back.
	 */
	private boolean isSearchPage(NodeList aNodeList)
	{
		NodeList aList = aNodeList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("link"), new HasRegexAttributeFilter("href",
				"(http://www.imdb.com/find)(.*)", false)), true);

		SimpleNodeIterator aItr = aList.elements();
		return aItr.hasMoreNodes();
	}

	/**
	 * The name must not be null. Parenthesised Roman-numeral markers are removed, e.g. "John Smith
	 * (II)" becomes "John Smith " and then "John Smith" after stripping. The replace is a single
	 * pass that turns each pair of spaces into one.
	 */
	public static String normalize(String aName)
	{
		//Strip out any (I) type items.
		aName = aName.replaceAll("([(][I,V,X]*[)])", "");

		//Strip whitespace
		aName = StringUtils.stripToEmpty(aName.replace("  ", " "));

		return aName;
	}

	/**
	 * Uses the code from the bio page's canonical link to load the media index page. It keeps
	 * thumbnail images whose src is on the image host and ends in .jpg, sitting inside an anchor
	 * inside div.media_index_thumb_list. Only URLs that IMDBMovieScrapper.extractImageURL accepts
	 * count toward the cap. Returns them joined by '|', or null if none.
	 */
	private String extractPersonImages(NodeList aNodeList)
	{
		List<String> aImageURLs = new ArrayList<String>();

		String aImdbCode = getIMDBCode(aNodeList);
		if (aImdbCode != null)
		{
			String aURL = String.format(PERSON_IMAGE_LIST_URL, aImdbCode);

			FeedbackManager.addFeedback(FeedbackLevel.L4, "Loading image page...");

			String aHtmlPage = WebUtility.readPage(aURL, AbstractMovieScrapper.CHARSET_UTF8);
			if (aHtmlPage != null)
			{
				Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");
				try
				{
					// A null conversion result or a negative value falls back to
					// IMDB_DEFAULT_MAX_PERSON_IMAGES.
					Integer aCount = NumberUtility.toInt(System.getProperty(IMDB_MAX_PERSON_IMAGES));
					if (aCount == null || aCount < 0)
					{
						aCount = IMDB_DEFAULT_MAX_PERSON_IMAGES;
					}
					NodeList aNodeList2 = aParser.parse(null);

					NodeList aImageList = aNodeList2.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] { new TagNameFilter("img"),
							new HasRegexAttributeFilter("src", "(https://images-na.ssl-images-amazon.com/images/M/)(.*)(\\.jpg)", false),
							new HasParentFilter(new AndFilter(new TagNameFilter("a"), new HasParentFilter(new AndFilter(
									new TagNameFilter("div"), new HasAttributeFilter("class", "media_index_thumb_list"))))) }) ,true);

					NodeIterator itr = aImageList.elements();
					while (itr.hasMoreNodes() && aCount > 0)
					{
						ImageTag aImage = (ImageTag) itr.nextNode();

						String aImageURL = IMDBMovieScrapper.extractImageURL(aImage.getImageURL());
						if (aImageURL != null)
						{
							aCount--;
							aImageURLs.add(aImageURL);
						}
					}
				}
				catch (ParserException e)
				{
					throw new RuntimeException();
				}
			}
		}
		if (!aImageURLs.isEmpty())
		{
			return StringUtils.join(aImageURLs.iterator(), "|");
		}

		return null;
	}

	private String getIMDBCode(NodeList aNodeList)
	{

		NodeList aList = aNodeList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("link"), new HasAttributeFilter("rel", "canonical")),
				true);
		if (aList.size() > 0)
		{
			TagNode aTag = (TagNode) aList.elementAt(0);
			String href = aTag.getAttribute("href");
			return truncate(href.replace("http://www.imdb.com/name/", "").replace("/bio", ""), Person.IMDB_CODE_MAX_LENGTH);
		}
		return null;
	}

	/**
	 * Uses the first img whose class attribute is "poster"; null when there is none or
	 * extractImageURL rejects it.
	 */
	private String extractHeadShot(NodeList aNodeList)
	{
		String aImageUrl = null;

		NodeList	aHeadShotList = aNodeList.extractAllNodesThatMatch(new AndFilter(	new TagNameFilter("img"),
																																										new HasAttributeFilter("class","poster")),true);

		SimpleNodeIterator	aItr = aHeadShotList.elements();
		if (aItr.hasMoreNodes())
		{
			ImageTag aImageTag = (ImageTag)aItr.nextNode();
			aImageUrl = IMDBMovieScrapper.extractImageURL(aImageTag.getImageURL());
		}

		if (aImageUrl != null)
		{
			return aImageUrl;

		}

		return null;
	}

	/**
	 * Group 1 is day and month with an optional trailing space, group 2 a four-digit year, group 4
	 * everything after ", ". For "15 September 1977, London, England" this gives "15 September ",
	 * "1977" and "London, England". Text with no ", " after the year does not match, and the ^
	 * anchor needs the day digits first.
	 */
	private Pattern mDateAndPlacePattern = Pattern.compile("^([1-3]?[0-9][ ][A-Z][a-z]*[ ]?)([1-2][0-9][0-9][0-9])([,][ ])(.*)");

	/**
	 * Reads the plain text of the next sibling of the parent of the first node containing "Date of
	 * Birth". The place wins when it was found and aLoadBirthPlace is set; otherwise the date is
	 * returned if aLoadBirthDate is set. importValue sets exactly one flag per call.
	 */
	private String extractBirthDateAndPlace(NodeList aNodeList, boolean aLoadBirthDate, boolean aLoadBirthPlace)
	{
		Calendar aBirthDate = null;
		String aBirthPlace = null;

		NodeList aDoBList = aNodeList.extractAllNodesThatMatch(new RegexFilter("Date of Birth"), true);
		Node aNode = aDoBList.elementAt(0);
		if (aNode != null && aNode.getParent() != null && aNode.getParent().getNextSibling() != null)
		{
			Node aNextNode = aNode.getParent().getNextSibling();
			if (aNextNode != null)
			{
				// The literal &nbsp; entity text becomes a plain space so the pattern's
				// single-space separators can match.
				String aText = aNextNode.toPlainTextString().replaceAll("&nbsp;", " ");

				Matcher aMatcher = mDateAndPlacePattern.matcher(aText);
				if (aMatcher != null && aMatcher.find() && aMatcher.groupCount() == 4)
				{
					aBirthPlace = StringUtils.stripToEmpty(HtmlUtils.htmlUnescape(aMatcher.group(4)));

					// Parses "15 September 1977". Month names are read in English.
					// A ParseException leaves the date null.
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM yyyy", Locale.ENGLISH);
					try
					{
						if (aMatcher.group(1) != null)
						{
							// Group 1 is stripped of its trailing space and rejoined with the
							// year, e.g. "15 September" + " " + "1977", to fit the "dd MMMMM yyyy"
							// format.
							aBirthDate = DateUtility.toCalendarDate(sdf.parse(StringUtils.stripToEmpty(aMatcher.group(1)) + " " + aMatcher.group(2)));
						}
					}
					catch (ParseException e)
					{
					}
				}
			}
		}

		if (aBirthPlace != null && aLoadBirthPlace == true)
		{
			return truncate(HtmlUtility.fromHTMLToString(aBirthPlace), Person.BIRTH_PLACE_MAX_LENGTH);
		}
		else if (aBirthDate != null && aLoadBirthDate == true)
		{
			return DateUtility.toYYYYMMDD(aBirthDate);
		}

		return null;
	}

	/**
	 * Uses the same lookup for "Date of Death" and the same pattern, so a death date only matches
	 * when a ", place" part follows the year; the place is ignored.
	 */
	private String extractDeathDate(NodeList aNodeList)
	{
		Calendar aDeathDate = null;
		NodeList aDeathDateList = aNodeList.extractAllNodesThatMatch(new RegexFilter("Date of Death"), true);
		Node aNode = aDeathDateList.elementAt(0);
		if (aNode != null && aNode.getParent() != null && aNode.getParent().getNextSibling() != null)
		{
			Node aNextNode = aNode.getParent().getNextSibling();
			if (aNextNode != null )
			{
				String aText = aNextNode.toPlainTextString().replaceAll("&nbsp;", " ");

				Matcher aMatcher = mDateAndPlacePattern.matcher(aText);
				if (aMatcher != null && aMatcher.find() && aMatcher.groupCount() == 4)
				{

					SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM yyyy", Locale.ENGLISH);
					try
					{
						if (aMatcher.group(1) != null)
						{
							aDeathDate = DateUtility.toCalendarDate(sdf.parse(StringUtils.stripToEmpty(aMatcher.group(1)) + " " + aMatcher.group(2)));
						}
					}
					catch (ParseException e)
					{
					}
				}
			}
		}

		if (aDeathDate != null)
		{
			return DateUtility.toYYYYMMDD(aDeathDate);
		}
		return null;
	}

	private String extractBiography(NodeList aNodeList)
	{
		/*<h4 class="inline">Mini Bio</h4>
		<p><em class="nobr">gr</em></p>
		<p> Tom Hardy was born in London, England on 15 September 1977, and is the great-great-great-grandson of King Frederick William III of Prussia.</p>
	  */

		NodeList aBioList = aNodeList.extractAllNodesThatMatch(new AndFilter(new RegexFilter("Mini Bio"), new HasParentFilter(new TagNameFilter(
				"h4"))), true);
		// Only the first "Mini Bio" text node whose parent is an h4 is used. The h4's next sibling
		// must be a tag; if it is a text node, the biography is null.
		Node aNode = aBioList.elementAt(0);
		String aBiography = null;
		if (aNode != null && aNode.getParent() != null && aNode.getParent().getNextSibling() != null)
		{
			Node aNextNode = aNode.getParent().getNextSibling();
			if (aNextNode instanceof TagNode)
			{
				TagNode aPNode = (TagNode) aNextNode;
				// Drops each direct child that has an em element anywhere below it.
				NodeList aNodes = aPNode.getChildren().extractAllNodesThatMatch(new NotFilter(new HasChildFilter(new TagNameFilter("em"), true)));
				// Whitespace-only text becomes null, so no empty biography is returned.
				aBiography = StringUtils.stripToNull(toPlainTextString(aNodes));
			}
		}

		if (aBiography != null)
		{
			return truncate(HtmlUtility.fromHTMLToString(aBiography), Person.BIOGRAPHY_MAX_LENGTH);
		}
		return null;
	}

	/**
	 * Flattens nodes to text: text nodes are HTML-unescaped, br tags become newlines, and other
	 * tags recurse into their children; any other node kind adds nothing.
	 */
	private String toPlainTextString(NodeList aNodeList)
	{
		StringBuffer aBuf = new StringBuffer();
		if (aNodeList != null)
		{
			toPlainTextString(aNodeList, aBuf);
		}
		return aBuf.toString();
	}

	private void toPlainTextString(NodeList aNodeList, StringBuffer aBuf)
	{
		SimpleNodeIterator aItr = aNodeList.elements();
		while (aItr.hasMoreNodes())
		{
			Node aTmp = aItr.nextNode();
			if (aTmp instanceof TextNode)
			{
				TextNode aTextNode = (TextNode) aTmp;
				aBuf.append(HtmlUtils.htmlUnescape(aTextNode.getText()));
			}
			else if (aTmp instanceof TagNode)
			{
				TagNode aTagNode = (TagNode) aTmp;
				if (aTagNode.getTagName().equalsIgnoreCase("br"))
				{
					aBuf.append("\n");
				}

				else if (aTmp.getChildren() != null)
				{
					toPlainTextString(aTmp.getChildren(), aBuf);
				}
			}
		}
	}

	@Override
	public boolean supportsImport()
	{
		return true;
	}

	@Override
	public boolean supportsUpdate()
	{
		return false;
	}

	/**
	 * Fetches the main name page, a separate request from the cached bio page. It takes the first
	 * span below an h1 with class "header" as the name. A second span is appended unless its third
	 * character is a digit, so "(1977)" is skipped because its third character is '9'. A null code
	 * or unreadable page gives null.
	 */
	private String extractPersonName(String aCode)
	{
		if (aCode != null)
		{
			String aName = null;

			String aURL = String.format("http://www.imdb.com/name/%s", aCode);
			String aPage = WebUtility.readPage(aURL, AbstractMovieScrapper.CHARSET_UTF8);
			if (aPage != null)
			{
				Parser aParser = Parser.createParser(aPage, "UTF-8");
				try
				{
					NodeList aNodeList = aParser.parse(null);

					NodeList aNameSpans = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
							new HasParentFilter(new AndFilter(new TagNameFilter("h1"), new HasAttributeFilter("class", "header")), true),
							new TagNameFilter("span") }), true);

					SimpleNodeIterator aItr = aNameSpans.elements();
					if (aItr.hasMoreNodes())
					{
						TagNode aLink = (TagNode) aItr.nextNode();
						// &nbsp; entity text is turned into spaces before HtmlUtility converts the
						// HTML.
						aName = StringUtils.stripToNull(HtmlUtility.fromHTMLToString(aLink.toPlainTextString().replaceAll("&nbsp;", " ")));

						if (aItr.hasMoreNodes())
						{
							aLink = (TagNode) aItr.nextNode();
							String aTmp = aLink.toPlainTextString();

							//If the third character is not a number it's assumed we should use this to complete the name.
							if (aTmp.length() >= 3 && !Character.isDigit(aTmp.charAt(2)))
							{
								aName += " " + aTmp;
							}
						}
					}
				}
				catch (ParserException e)
				{
					throw new RuntimeException(e);
				}
			}

			if (aName != null)
			{
				return truncate(aName, Person.NAME_MAX_LENGTH);
			}
		}
		return null;
	}

	@Override
	public Integer getScrapperConfigRowDefaultSequence()
	{
		return getDefaultSequence();
	}

	/**
	 * Per-import cache held by ScrapperState: mURL is the page actually used, mNodelist its parsed
	 * nodes, and mNotFound stops further lookups.
	 */
	public class State
	{
		boolean	mNotFound;
		String	mURL;
		NodeList	mNodelist;
	}

	/**
	 * The attributes this scrapper can fill, ending with this instance's registered URL
	 * descriptor.
	 */
	@Override
	public Collection<AttributeDesc> getDescs()
	{
		List<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();
		aDescs.add(SystemAttributes.PERSON_NAME);
		aDescs.add(SystemAttributes.BIRTH_DATE);
		aDescs.add(SystemAttributes.DEATH_DATE);
		aDescs.add(SystemAttributes.BIRTH_PLACE);
		aDescs.add(SystemAttributes.BIOGRAPHY);
		aDescs.add(SystemAttributes.PERSON_IMAGE);
		aDescs.add(getUrlDesc());

		return aDescs;
	}

	/**
	 * Registers the URL descriptor with ScrapperManager under this scrapper's entity type and
	 * name; getDescs and importValue compare against the returned instance.
	 */
	public IMDBPersonScrapper()
	{
		mUrlDesc = ScrapperManager.addScrapperUrlDesc(getEntityType(), getName());
	}

	/**
	 * The first call for a person creates the State and runs searchForPerson. If that throws,
	 * mNodelist stays null, so the next call searches again. Attributes not listed below return
	 * null.
	 */
	@Override
	public String importValue(ScrapperState aScrapperState, AttributeDesc aDesc, String aName, IPersonData aData)
	{
		State	aState = (State)aScrapperState.getState();
		if (aState == null)
		{
			aState = new State();
			aScrapperState.setState(this, aState);
		}

		if (aState.mNotFound == true)
		{
			return null;
		}

		if (aState.mNodelist == null)
		{
			searchForPerson(aName, aData, aState);
		}

		if (aState.mNodelist != null)
		{
			String aValue = null;

			if (aDesc.equals(SystemAttributes.PERSON_NAME))
			{
				// The name comes from the code in mURL, so it needs an mURL that getNameCode can
				// parse.
				aValue = extractPersonName(getNameCode(aState.mURL));
			}
			else if (aDesc.equals(SystemAttributes.BIOGRAPHY))
			{
				aValue = extractBiography(aState.mNodelist);
			}
			else if (aDesc.equals(SystemAttributes.BIRTH_DATE) || aDesc.equals(SystemAttributes.BIRTH_PLACE))
			{
				// Exactly one flag is true, so the shared method returns either the date or the
				// place.
				aValue = extractBirthDateAndPlace(aState.mNodelist, aDesc.equals(SystemAttributes.BIRTH_DATE), aDesc.equals(SystemAttributes.BIRTH_PLACE));
			}
			else if (aDesc.equals(SystemAttributes.DEATH_DATE))
			{
				aValue = extractDeathDate(aState.mNodelist);
			}
			else if (aDesc.equals(SystemAttributes.PERSON_IMAGE))
			{
				// The headshot comes first and gallery URLs are appended after a '|'. With no
				// headshot the result is null, even if the gallery found images.
				aValue = extractHeadShot(aState.mNodelist);

				String aValue2 = extractPersonImages(aState.mNodelist);
				if (aValue != null && aValue2 != null)
				{
					aValue += "|" + aValue2;
				}
			}
			else if (aDesc.equals(getUrlDesc()))
			{
				aValue = aState.mURL;
			}

			return aValue;
		}

		return null;
	}

	/**
	 * The URL stored on the person data is tried first. If it is missing or unreadable, a name
	 * search runs and mURL is replaced with its result, so the URL attribute reports the page
	 * actually parsed. If neither gives a page, it throws.
	 */
	private void searchForPerson(String aName, IPersonData aData, State aState)
	{
		String	aHtmlPage = null;

		aState.mURL = aData.getURL(this);
		List<String> aMovieTitles = aData.getMovieTitles();
		if (aState.mURL != null)
		{
			FeedbackManager.addFeedback(FeedbackLevel.L3, "Loading page using existing URL...");
			aHtmlPage = WebUtility.readPage(aState.mURL, AbstractMovieScrapper.CHARSET_UTF8);
		}

		if (aHtmlPage == null)
		{


			// The extra text appears only when a stored URL existed but its page could not be
			// read.
			String aText = aState.mURL != null?" Page not found. " : "";
			FeedbackManager.addFeedback(FeedbackLevel.L3, aText + "Searching for movie page URL...");

			aState.mURL = searchForPersonPage(aName, aMovieTitles);
			if (aState.mURL != null)
			{
				FeedbackManager.addFeedback(FeedbackLevel.L3, "Found page match, loading page.");
				aHtmlPage = WebUtility.readPage(aState.mURL, AbstractMovieScrapper.CHARSET_UTF8);
			}
			else
			{
				FeedbackManager.addFeedback(FeedbackLevel.L3, "Failed to load page...quiting");
			}
		}

		if (aHtmlPage == null)
		{
			throw new RuntimeException("Unable to read page for person " + aName + ". Site " + getName() + " may have changed.");
		}

		FeedbackManager.addFeedback(FeedbackLevel.L3, "Parsing page and extracing values.");

		Parser aParser = Parser.createParser(aHtmlPage, "UTF-8");

		try
		{
			aState.mNodelist = aParser.parse(null);
		}
		catch (ParserException e)
		{
			throw new RuntimeException(e);
		}
		// Marks the person as not found when parsing produced no node list, so importValue returns
		// null for later attributes.
		aState.mNotFound = (aState.mNodelist == null);
	}

	@Override
	public Integer getDefaultSequence()
	{
		return IMDB_SEQ;
	}

	@Override
	public AttributeDesc getUrlDesc()
	{
		return mUrlDesc;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}
}
