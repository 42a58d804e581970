/*
 * Fetches movie data from Rotten Tomatoes pages for updating existing movies. getSearchURLs
 * guesses page URLs from a cleaned title, with and without a year suffix; getPotentialTitles
 * accepts a fetched page when its shown year is within one of the wanted year; importValue then
 * reads the rating percent, critic consensus, box office amount or page URL from the node list
 * kept in State. The attributes listed by getDescs are exactly those importValue can fill.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.NumberUtility;
import com.mivalix.common.htmlfilters.HasRegexAttributeFilter;
import com.mivalix.common.htmlfilters.HasTextFilter;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.movie.Movie;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.tags.Span;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.SimpleNodeIterator;
import org.springframework.web.util.HtmlUtils;

public class RottenTomatoesScrapper extends AbstractMovieScrapper
{
   public static final String NAME = "Rotten Tomatoes";

   private static final String MOVIE_PAGE_URL = "https://www.rottentomatoes.com/m/%s";

   public RottenTomatoesScrapper()
   {
      super(NAME);
   }


   public EntityType getEntityType()
   {
      return EntityType.MOVIE;
   }

   /**
    * Reads only the first span whose class is "h3 year" and drops its parentheses, e.g. "(1999)"
    * becomes 1999, which accepts the page for a wanted year of 1998 to 2000. The span text must be
    * an integer once stripped and unbracketed. No such span, or no year on the search side, gives
    * an empty list.
    */
   List<TitleMatch> getPotentialTitles(NodeList aNodeList, SearchURL aSearchURL)
   {
      List<TitleMatch> aMatches = new ArrayList<TitleMatch>();
      NodeList aYearSpans = aNodeList.extractAllNodesThatMatch(new AndFilter(new HasAttributeFilter("class", "h3 year"), new TagNameFilter("span")), true);
      if (aYearSpans.size() >= 1)
      {
         Span aNode = (Span) aYearSpans.elementAt(0);
         Integer aYear = Integer.valueOf(StringUtils.stripToEmpty(aNode.toPlainTextString()).replaceAll("[()]", ""));
         if (aSearchURL.getYear() != null && Math.abs(aSearchURL.getYear() - aYear) <= 1)
         {
            aMatches.add(new TitleMatch(aSearchURL.getURL(), aSearchURL.getTitle(), aSearchURL.getYear(), null, null));
         }
      }
      return aMatches;
   }

   /**
    * Tries the bare slug first, then the slug with "_" and the year, e.g. "Ocean's Eleven" and
    * 2001 give .../m/oceans_eleven and .../m/oceans_eleven_2001; aImdbTtCode is not used.
    */
   @Override
   List<SearchURL> getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode)
   {
      List<SearchURL> aList = new ArrayList<SearchURL>();
      String aSanitizedTitle = sanitize(aTitle);
      aList.add(new SearchURL(aTitle, aYear, String.format(MOVIE_PAGE_URL, aSanitizedTitle)));
      if (aYear != null)
      {
         aList.add(new SearchURL(aTitle, aYear, String.format(MOVIE_PAGE_URL, aSanitizedTitle + "_" + aYear)));
      }
      return aList;
   }

   /**
    * Builds a URL slug where order matters: "&" must become " and " before other symbols turn into
    * spaces, and apostrophes are removed so "ocean's" stays one word. E.g. "Fast & Furious"
    * becomes "fast_and_furious" once runs of spaces collapse into one "_". Null comes back
    * unchanged.
    */
   protected String sanitize(String aTitle)
   {
      if (aTitle != null)
      {
         aTitle = aTitle.toLowerCase();
         aTitle = aTitle.replaceAll("&", " and ");
         aTitle = aTitle.replaceAll("'", "");
         aTitle = aTitle.replaceAll("[^a-zA-Z0-9]", " ");
         aTitle = StringUtils.strip(aTitle);
         aTitle = aTitle.replaceAll("\\s+", "_");
      }
      return aTitle;
   }

   /**
    * Finds the first span containing "Box Office:" and walks its following siblings to the first
    * span, whose text with "$" and "," removed is parsed, e.g. "$1,234,567" becomes 1234567. No
    * label or no later span gives null.
    */
   private Integer getBoxOfficeAmount(NodeList aList)
   {
      NodeList aBoxOfficeList = aList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("span"), new HasTextFilter("Box Office:")), true);
      SimpleNodeIterator aItr = aBoxOfficeList.elements();
      if (aItr.hasMoreNodes())
      {
         Node aTmp = aItr.nextNode();
         while (aTmp.getNextSibling() != null)
         {
            aTmp = aTmp.getNextSibling();
            if (aTmp instanceof Span)
            {
               String aAmountString = ((Span) aTmp).toPlainTextString();
               return NumberUtility.toInt(aAmountString.replace("$", "").replace(",", ""));
            }
         }
      }
      return null;
   }

   /**
    * Takes the first element with class "meter-value superPageFontColor" anywhere under the
    * element with id "topSection", then reads the number from its first child, which is cast to
    * Span.
    */
   private Integer getPercent(NodeList aList)
   {
      NodeList aScoreList = aList.extractAllNodesThatMatch(new AndFilter(new HasParentFilter(new HasAttributeFilter("id", "topSection"), true), new HasAttributeFilter("class",
            "meter-value superPageFontColor")), true);

      SimpleNodeIterator aItr = aScoreList.elements();
      if (aItr.hasMoreNodes())
      {
         Span aSpan = (Span) aItr.nextNode();
         if (aSpan != null && aSpan.getFirstChild() != null)
         {
            aSpan = (Span) aSpan.getFirstChild();
            return NumberUtility.toInt(aSpan.toPlainTextString());
         }
      }
      return null;
   }

   /**
    * Uses the first p tag matched on its critic_consensus class, unescapes HTML entities, drops
    * the "Critics Consensus:" label and turns each U+FFFD replacement character into an
    * apostrophe; text left blank gives null.
    */
   private String getConsensus(NodeList aList)
   {
      NodeList aConsensusList = aList.extractAllNodesThatMatch(new AndFilter(new TagNameFilter("p"), new HasRegexAttributeFilter("class", "critic_consensus", false)), true);
      SimpleNodeIterator aItr = aConsensusList.elements();
      if (aItr.hasMoreNodes())
      {
         ParagraphTag aP = (ParagraphTag) aItr.nextNode();
         String aPlainTextString = HtmlUtils.htmlUnescape(aP.toPlainTextString());
         aPlainTextString = aPlainTextString.replace("Critics Consensus:", "");
         return StringUtils.stripToNull(aPlainTextString.replace("\uFFFD", "'"));
      }
      return null;
   }

   public boolean supportsImport()
   {
      return false;
   }

   public boolean supportsUpdate()
   {
      return true;
   }

   public Integer getDefaultSequence()
   {
      return RT_SEQ;
   }

   public Collection<AttributeDesc> getDescs()
   {
      Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();
      aDescs.add(SystemAttributes.RT_RATING);
      aDescs.add(SystemAttributes.RT_CONSENSUS);
      aDescs.add(SystemAttributes.BOX_OFFICE);
      aDescs.add(getUrlDesc());
      return aDescs;
   }

   protected String importValue(AttributeDesc aDesc, State aState, IMovieData aData)
   {
      String aValue = null;
      // Without a parsed page every attribute stays null.
      if (aState.mNodeList != null)
      {
         NodeList aDataResultNodeList = aState.mNodeList;
         if (aDesc.equals(SystemAttributes.RT_RATING))
         {
            Integer aPercent = getPercent(aDataResultNodeList);
            if (aPercent != null)
            {
               aValue = aPercent.toString();
            }
         }
         else if (aDesc.equals(SystemAttributes.RT_CONSENSUS))
         {
            String aConsensus = getConsensus(aDataResultNodeList);
            if (aConsensus != null)
            {
               // The consensus is cut to the length the Movie entity allows.
               aValue = truncate(aConsensus, Movie.CRITIC_CONSENSUS_MAX_LENGTH);
            }
         }
         else if (aDesc.equals(SystemAttributes.BOX_OFFICE))
         {
            Integer aBoxOfficeAmount = getBoxOfficeAmount(aDataResultNodeList);
            if (aBoxOfficeAmount != null)
            {
               aValue = aBoxOfficeAmount.toString();
            }
         }
         else if (aDesc.equals(getUrlDesc())) 
         {
            aValue = aState.mURL;
         }
      }
      return aValue;
   }

   @Override
   protected Charset getCharSet()
   {
      return CHARSET_UTF8;
   }
}
