/*
 * Fills the movie trailer attribute, and the page URL, from pages under the URL prefix below.
 * getSearchURLs turns a title and year into one or two page URLs through constructURL, and
 * getPotentialTitles echoes each search URL back as the single candidate match. When the State
 * given to importValue holds a parsed node list, importValue either returns the State's URL or
 * calls extractTrailer. extractTrailer computes an accepted date window and tries up to three link
 * patterns through getTrailer, stopping at the first that yields a link. Only import is supported,
 * not update.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.DateUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.common.htmlfilters.HasRegexAttributeFilter;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.htmlparser.NodeFilter;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;

public class HDTrailersScrapper extends AbstractMovieScrapper
{
  /**
   * Passed to the superclass constructor as this scrapper's name.
   */
  public static final String NAME = "HD Trailers";
  /**
   * Prefix to which constructURL appends the slug built from a title; the trailing slash means the
   * slug needs no separator.
   */
  public static final String URL = "http://www.hd-trailers.net/movie/";

  public HDTrailersScrapper()
  {
    super(NAME);
  }

  @Override
  public boolean supportsImport()
  {
    return true;
  }

  @Override
  public boolean supportsUpdate()
  {
    // Update is not offered, so this scrapper only contributes values during an import.
    return false;
  }

  @Override
  public EntityType getEntityType()
  {
    return EntityType.MOVIE;
  }

  @Override
  public Integer getDefaultSequence()
  {
    return HDT_SEQ;
  }

  @Override
  List<TitleMatch> getPotentialTitles(NodeList aNodeList, SearchURL aSearchURL)
  {
    // The page node list is ignored: the search URL itself is the only candidate, carrying its
    // title and year, with the last two fields left null.
    List<TitleMatch> aTMs = new ArrayList<TitleMatch>();
    aTMs.add(new TitleMatch(aSearchURL.getURL(), aSearchURL.getTitle(), aSearchURL.getYear(), null, null));
    return aTMs;
  }

  @Override
  List<SearchURL> getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode)
  {
    List<SearchURL> aURLs = new ArrayList<SearchURL>();
    // Without both a title and a year the list stays empty, so no page is fetched.
    if (aTitle != null && aYear != null)
    {
      aURLs.add(new SearchURL(aTitle, aYear, constructURL(aTitle)));

      // Titles with a spaced ampersand also get a second URL spelled with "and", e.g. "Fast &
      // Furious" yields the slugs fast-furious and fast-and-furious; the second entry still
      // carries the original title.
      if (aTitle.contains(" & "))
      {
        String aTmp = aTitle.replaceAll(" & ", " and ");
        aURLs.add(new SearchURL(aTitle, aYear, constructURL(aTmp)));
      }
    }
    return aURLs;
  }

  String constructURL(String aTitle)
  {
    String aTmp = StringUtility.replaceSpecialChars(aTitle);
    String s1 = "~`@#$%^&*(,)_-+=}{[]|\"';:><,.?/ ";
    String s2 = "---------------------------------";
    // replaceChars maps each character in s1 to the character at the same position in s2, so
    // punctuation and spaces become dashes, e.g. "Fast & Furious" becomes "Fast---Furious".
    aTmp = StringUtils.replaceChars(aTmp, s1, s2);
    // One replaceAll pass only shortens a run of dashes ("---" becomes "--"), so it repeats until
    // no dash is doubled; "Fast---Furious" ends as "Fast-Furious".
    while (aTmp.contains("--"))
    {
      aTmp = aTmp.replaceAll("--", "-");
    }
    aTmp = aTmp.replaceAll("/-", "/");   // get rid of / followed by -

    // A trailing dash left by closing punctuation, as in a title ending with "?", is dropped; a
    // leading dash is kept.
    if (aTmp.endsWith("-"))
    {
      aTmp = aTmp.substring(0, aTmp.length() - 1);
    }

    // Lowercasing gives, e.g., URL followed by "fast-furious".
    return URL + aTmp.toLowerCase();
  }

  /**
   * Returns the first acceptable 720p trailer link, or null. Example: year 2010 gives aTmp of 1
   * July 2011 and aBegin of 1 July 2009. A release date of 5 March 2012, being after aTmp, moves
   * aEnd to 1 January 2013, while a release date in 2010 leaves aEnd at 1 July 2011.
   */
  private String extractTrailer(NodeList aNodeList, Integer aYear, Calendar aMovieReleaseDate)
  {
    // trailers must have been added between 6 months before and 18 months after the start of the edition year,
    // or up to the end of the release year if that is later

    // first construct what the max date is for us to include it
    Calendar aTmp = DateUtility.toCalendarYYYYMMDD(aYear + "0101");
    aTmp.add(Calendar.MONTH, 18);
    Calendar aEnd;
    // A null release date, or one on or before aTmp, keeps the 18-month end.
    if (aMovieReleaseDate != null && aTmp.before(aMovieReleaseDate))
    {
      aEnd = DateUtility.toCalendarYYYYMMDD((aMovieReleaseDate.get(Calendar.YEAR) + 1) + "0101");
    }
    else
    {
      aEnd = aTmp;
    }
    
    // find the earliest the video could be included
    Calendar aBegin = (Calendar) aTmp.clone();
    aBegin.add(Calendar.MONTH, -24);

    // look for .mov files that are from the apple site
    String aValue = getTrailer(aNodeList, "^http://trailers.apple.com.*\\.mov$", false, aBegin, aEnd);

    // look for any .mov
    if (aValue == null)
    {
      aValue = getTrailer(aNodeList, "\\.mov", false, aBegin, aEnd);
    }

    if (aValue == null)
    {
      // The .mp4 fallback scans its matches in reverse document order, unlike the two .mov passes.
      aValue = getTrailer(aNodeList, "\\.mp4", true, aBegin, aEnd);
    }

    return aValue;
  }

  /**
   * aFileType is a regex tested against href. Candidates are links inside a tr marked
   * itemprop=trailer whose rel also matches 720p. A candidate is returned if its row date lies
   * strictly between aBegin and aEnd and MediaUtility accepts its URL for transcoding; otherwise
   * the next one is tried.
   */
  private String getTrailer(NodeList aNodeList, String aFileType, boolean aDescending, Calendar aBegin, Calendar aEnd)
  {
    // find links with the provided filetype
    NodeList aList = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[]{new TagNameFilter("a"), new HasParentFilter(new AndFilter(new TagNameFilter("tr"), new HasAttributeFilter("itemprop", "trailer")), true),
            new HasRegexAttributeFilter("href", aFileType, true),
            new HasRegexAttributeFilter("rel", "720p", true)}), true);

    // aDescending walks the same list from the last element to the first.
    for (int i = 0; i < aList.size(); i++)
    {
      // get the links
      LinkTag aLink = (LinkTag) aList.elementAt(aDescending ? aList.size() - i - 1 : i);
      // extract things from the parent of the link
      TagNode p = (TagNode) aLink.getParent();
      while (!p.getTagName().equalsIgnoreCase("tr") && p != null)
      {
        p = (TagNode) p.getParent();
      }

      Calendar aDate = null;
      String aName = null;
      String aURL = null;
      // From the tr, climbs further until an element with itemprop=trailer is found. The loop
      // breaks after reading that first such element, so only one row is inspected. If none
      // exists, aDate stays null and the link is rejected.
      while (p != null)
      {
        if (!"trailer".equals(p.getAttribute("itemprop")))
        {
          p = (TagNode) p.getParent();
          continue;
        }


        // extract the date
        NodeList d = p.getChildren().extractAllNodesThatMatch(new HasAttributeFilter("class", "bottomTableDate"), true);
        // With no bottomTableDate cell the date stays null, and the link is rejected below.
        if (d.size() > 0)
        {
          aDate = DateUtility.toCalendar(d.elementAt(0).toPlainTextString());
        }

        // extract the name
        NodeList n = p.getChildren().extractAllNodesThatMatch(new HasAttributeFilter("class", "bottomTableName"), true);
        if (n.size() > 0)
        {
          aName = n.elementAt(0).toPlainTextString().trim();
          // Case-insensitive prefix test: "Trailer #2" passes, while "Featurette" clears both name
          // and date, so that link fails the date check.
          if (aName != null && !aName.toLowerCase().startsWith("trailer"))
          {
            // if the trailer name does not start with trailer, it is probably an extra, so the row is skipped
            aName = null;
            aDate = null;
          }
        }
        break;
      }

      if (aLink != null)
      {
        aURL = aLink.getLink();
      }

      // only accept trailers within the date range that can be transcoded
      if (aDate != null && aDate.after(aBegin) && aDate.before(aEnd)
              && aURL != null
              && MediaUtility.canTranscode(aURL)
              )
      {
        return aLink.getLink();
      }
    }
    // A null result lets extractTrailer fall through to its next pattern.
    return null;
  }

  /**
   * Lists the two attributes importValue can fill; any other descriptor yields null there.
   */
  public Collection<AttributeDesc> getDescs()
  {
    Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();

    aDescs.add(SystemAttributes.MOVIE_TRAILER);
    aDescs.add(getUrlDesc());

    return aDescs;
  }

  @Override
  protected String importValue(AttributeDesc aDesc, State aState, IMovieData aData)
  {
    String aValue = null;
    // Without a parsed page nothing is returned, not even the URL.
    if (aState.mNodeList != null)
    {
      if (aDesc.equals(SystemAttributes.MOVIE_TRAILER))
      {
        aValue = extractTrailer(aState.mNodeList, aData.getYear(), aData.getMovieReleaseDate());
      }
      else if (aDesc.equals(getUrlDesc()))
      {
        // Returns the page URL held in the State, not one recomputed from the title.
        aValue = aState.mURL;
      }
    }
    return aValue;
  }
}
