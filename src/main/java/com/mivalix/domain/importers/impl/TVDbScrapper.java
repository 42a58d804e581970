/*
 * Imports TV series data from TheTVDB XML interface for a title identified by an IMDb tt code.
 * getSearchURLs resolves a mirror, looks up the series id for the tt code, and returns one
 * episode-listing URL. getPotentialTitles turns that URL straight into the only candidate. The
 * inherited searchForPage fetches the page, and the override here reparses the fetched markup as
 * XML into State.mDocument and sets State.mURL to the series web page. importValue then reads
 * episode data, the description or that URL from the stored document. The mirror is looked up
 * lazily and cached per instance.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.DateUtility;
import com.mivalix.common.WebUtility;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.movie.Episode;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TVDbScrapper
	extends AbstractMovieScrapper
{
	public static String NAME = "TVDb";
	public static String API_KEY = "YOUR_TVDB_API_KEY";

	private static String MIRROR_LOOKUP_URL = "http://www.thetvdb.com/api/" + API_KEY + "/mirrors.xml";
	/**
	 * Group 2 captures the numeric series id from a series web-page link, matched
	 * case-insensitively; adjustURL uses it to rebuild the episode-listing URL.
	 */
	private static Pattern EXTRACT_ID = Pattern.compile("(http://www\\.thetvdb\\.com/\\?tab=series&id=)([0-9]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * These are String.format templates: the IMDb lookup takes the mirror and the tt code, the
	 * episode listing takes the mirror and an integer id (%d), and WEB_URL takes the id alone.
	 */
	private static String SERIES_IMDB_LOOKUP_URL = "%s/api/GetSeriesByRemoteID.php?imdbid=%s";
	private static String EPISODE_LOOKUP_URL = "%s/api/" + API_KEY + "/series/%d/all/";
	private static String WEB_URL = "http://www.thetvdb.com/?tab=series&id=%d";

	private static Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * Stays null until a lookup finds a usable mirror, so a failed lookup is retried on the next
	 * call.
	 */
	private String mMirror;

	/**
	 * Creates a document builder that does not resolve external entities or DTDs.
	 */
	private static DocumentBuilder
	newDocumentBuilder()
		throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	private String
	getMirror()
	{
		if (mMirror == null)
		{
			String aXML = WebUtility.readPage(MIRROR_LOOKUP_URL, CHARSET);
			if (aXML != null)
				try
				{
					DocumentBuilder builder = newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(aXML));
					Document document = builder.parse(inputSource);
					NodeList nodes = document.getElementsByTagName("Mirror");
					// The first Mirror element whose typemask has its lowest bit set wins: a mask
					// of 7 gives 7 & 1 = 1 and is taken, while a mask of 6 gives 0 and is skipped.
					for (int i = 0; i < nodes.getLength(); i++)
					{
						Node node = nodes.item(i);
						// The sibling walk depends on the element's child layout: the first child
						// is skipped, the next one is read as the mirror path and the one after it
						// as the typemask.
						Node child = node.getFirstChild();
						child = child.getNextSibling();
						String aMirror = child.getTextContent();
						child = child.getNextSibling();
						int typemask = Integer.parseInt(child.getTextContent());
						if (aMirror != null && (typemask & 1) == 1)
						{
							mMirror = aMirror;
							break;
						}
					}
				}
				catch (Exception e)
				{
					// Any parse failure leaves mMirror null, and the method returns null.
					e.printStackTrace();
				}
		}
		return mMirror;
	}

	public
	TVDbScrapper()
	{
		super(NAME);
	}

	private String
	extractDescription(Document aDocument)
	{
		// Takes the first Overview element anywhere in the document; blank text becomes null
		// through stripToNull.
		NodeList nl = aDocument.getElementsByTagName("Overview");
		if (nl.getLength() > 0)
		{
			Node n = nl.item(0);
			String aDesc = StringUtils.stripToNull(n.getTextContent());
			if (aDesc != null)
				return aDesc;
		}
		return null;
	}

	private String
	extractCombinedEpisodeData(Document aDocument)
	{
		// Builds one ImdbEpisode per Episode element, keeps only those that pass isValid, and
		// serializes the kept list with ImdbEpisode.stringize.
		NodeList							nl = aDocument.getElementsByTagName("Episode");
		List<ImdbEpisode>					aEpisodes = new ArrayList<ImdbEpisode>();

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node				n = nl.item(i);
			Integer				aEpisodeNumber = new Integer(getValue(n.getChildNodes(), "EpisodeNumber"));
			Integer				aSeasonNumber = new Integer(getValue(n.getChildNodes(), "SeasonNumber"));
			Calendar			aFirstAired = DateUtility.toCalendar(getValue(n.getChildNodes(), "FirstAired"));
			String				aOverview = StringUtils.stripToNull(getValue(n.getChildNodes(), "Overview"));
			String				aName = StringUtils.stripToNull(getValue(n.getChildNodes(), "EpisodeName"));

			ImdbEpisode			aEp = new ImdbEpisode();
			// The air date is optional and is set only when the FirstAired text converts to a
			// calendar.
			if (aFirstAired != null)
				aEp.setAirDate(aFirstAired.getTime());
			// Description and title are cut to the Episode column limits before they are stored.
			aEp.setDescription(truncate(aOverview, Episode.DESCRIPTION_MAX_LENGTH));
			aEp.setFromEpisodeNumber(aEpisodeNumber);
			aEp.setSeasonNumber(aSeasonNumber);
			aEp.setTitle(truncate(aName, Episode.TITLE_MAX_LENGTH));
			if (aEp.isValid())
				aEpisodes.add(aEp);
		}

		return ImdbEpisode.stringize(aEpisodes);
	}

	private String
	getValue(NodeList aNodeList, String aNodeType)
	{
		// Only direct children are scanned; the text of the first child with exactly this name is
		// returned, or null when there is none.
		for (int i = 0; i < aNodeList.getLength(); i++)
		{
			Node aItem = aNodeList.item(i);
			if (aItem.getNodeName().equals(aNodeType))
				return aItem.getTextContent();
		}
		return null;
	}

	@Override
	List<TitleMatch>
	getPotentialTitles(org.htmlparser.util.NodeList aNodeList,
		SearchURL								aSearchURL)
	{
		List<TitleMatch>						aTMs = new ArrayList<TitleMatch>();
		// No title search happens: the search URL itself becomes the single candidate, with no
		// description or image.
		aTMs.add(new TitleMatch(aSearchURL.getURL(), aSearchURL.getTitle(), aSearchURL.getYear(), null, null));
		return aTMs;
	}

	@Override
	List<SearchURL>
	getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode)
	{
		List<SearchURL>					aSearchURLs = new ArrayList<SearchURL>();
		// Without a tt code the list stays empty, so nothing is fetched.
		if (aImdbTtCode != null)
		{
			Integer aSeriesId = null;
			String aMirror = getMirror();
			String aURL = String.format(SERIES_IMDB_LOOKUP_URL, aMirror, aImdbTtCode);
			String aXML = WebUtility.readPage(aURL, CHARSET);
			if (aXML != null)
				try
				{
					DocumentBuilder builder = newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(aXML));
					Document document = builder.parse(inputSource);
					aSeriesId = extractSeriesId(document);
				}
				catch (Exception e)
				{
				}
			// The id stays null when the page can't be read, parsing throws, or extractSeriesId
			// rejects the value, and then no URL is added.
			if (aSeriesId != null)
			{
				String aEpisodeURL = String.format(EPISODE_LOOKUP_URL, aMirror, aSeriesId);
				aSearchURLs.add(new SearchURL(aTitle, aYear, aEpisodeURL));
			}
		}
		return aSearchURLs;
	}

	private Integer
	extractSeriesId(Document aDocument)
	{
		// Parses the text of the first child of the first Series element as an integer and accepts
		// only positive ids, so "0" yields null.
		NodeList nl = aDocument.getElementsByTagName("Series");
		if (nl.getLength() > 0)
		{
			Node n = nl.item(0);
			Node child = n.getFirstChild();
			int seriesid = Integer.parseInt(child.getTextContent());

			if (seriesid > 0) return seriesid;
		}
		return null;
	}

	public Integer
	getDefaultSequence()
	{
		return TVDB_SEQ;
	}

	public EntityType
	getEntityType()
	{
		return EntityType.MOVIE;
	}

	public boolean
	supportsImport()
	{
		return true;
	}

	public boolean
	supportsUpdate()
	{
		return false;
	}

	@Override
	protected String
	adjustURL(String aId)
	{
		// Reads the mirror through getMirror, which fetches it when no earlier lookup cached it.
		// Ids that do not match fall through to the superclass.
		Matcher				m = EXTRACT_ID.matcher(aId);
		if (m.find())
			return String.format(EPISODE_LOOKUP_URL, getMirror(), Integer.valueOf(m.group(2)));

		return super.adjustURL(aId);
	}

	/**
	 * Return the attributes that the scraper supports.
	 */
	public Collection<AttributeDesc>
	getDescs()
	{
		Collection<AttributeDesc>		aDescs = new ArrayList<AttributeDesc>();
		// These three descriptors are the only ones importValue answers; any other descriptor
		// yields null.
		aDescs.add(SystemAttributes.COMBINED_EPISODE_DATA);
		aDescs.add(SystemAttributes.DESCRIPTION);
		aDescs.add(getUrlDesc());
		return aDescs;
	}

	@Override
	protected String
	importValue(AttributeDesc							aDesc,
				com.mivalix.domain.importers.impl.AbstractMovieScrapper.State		aState,
				IMovieData								aData)
	{
		String					aValue = null;

		// With no parsed document, every attribute imports as null.
		if (aState.mDocument != null)
			if (aDesc.equals(SystemAttributes.COMBINED_EPISODE_DATA))
				aValue = extractCombinedEpisodeData(aState.mDocument);
			else if (aDesc.equals(SystemAttributes.DESCRIPTION))
				aValue = extractDescription(aState.mDocument);
			else if (aDesc.equals(getUrlDesc()))
				aValue = aState.mURL;

		return aValue;
	}

	@Override
	protected Charset
	getCharSet()
	{
		return AbstractMovieScrapper.CHARSET_UTF8;
	}

	@Override
	protected void
	searchForPage(State		aState,
				  String							aTitle,
				  Integer						aYear,
				  IMovieData						aData)
	{
		// The superclass fills mNodeList; its markup is serialized with toHtml and parsed again as
		// XML so that the DOM helpers above can read it.
		super.searchForPage(aState, aTitle, aYear, aData);
		if (aState.mNodeList != null)
		{
			String aXML = aState.mNodeList.toHtml();
			if (aXML != null)
				try
				{
					DocumentBuilder builder = newDocumentBuilder();
					InputSource inputSource = new InputSource();
					inputSource.setCharacterStream(new StringReader(aXML));
					aState.mDocument = builder.parse(inputSource);
					Integer aSeriesId = extractSeriesId(aState.mDocument);
					// mURL is the human-facing series page, not the XML listing that was fetched.
					aState.mURL = String.format(WEB_URL, aSeriesId);
				}
				catch (Exception e)
				{
				}
		}
	}
}
