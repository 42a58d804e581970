/*
 * Finds Amazon instant-video pages for a movie and imports the cover image URL and the page URL.
 * getSearchURLs builds a single keyword search from the title. getPotentialTitles turns the result
 * links into TitleMatch candidates, each with a title, a year and, where found, director names.
 * getBestTitleMatch falls back to director overlap when the superclass picks nothing. importValue
 * then reads from the chosen page's node list, which the State object carries.
 */
package com.mivalix.domain.importers.impl;

import com.mivalix.common.HtmlUtility;
import com.mivalix.common.htmlfilters.HasRegexAttributeFilter;
import com.mivalix.common.htmlfilters.HasTextFilter;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.htmlparser.NodeFilter;
import org.htmlparser.filters.AndFilter;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.HasParentFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.SimpleNodeIterator;

public class AmazonMovieScrapper extends AbstractMovieScrapper {
	public final static String NAME = "Amazon";
	public final static String SEARCH_URL = "https://www.amazon.com/s/ref=nb_sb_noss?fap=1&url=search-alias%3Dinstant-video&field-keywords=";
	
	/**
	 * A title ending in a four-digit year starting with 1 or 2, in parentheses: "Heat (1995)"
	 * gives title "Heat" and year 1995.
	 */
	private static Pattern sTitlePattern = Pattern.compile("^(.*) \\(([12][0-9][0-9][0-9])\\)");
	/**
	 * Everything before the first "(".
	 */
	private static Pattern sTitlePattern2 = Pattern.compile("^([^\\(]*)");
	/**
	 * Drops a trailing bracketed suffix: "Heat [HD]" gives "Heat".
	 */
	private static Pattern sTitlePattern3 = Pattern.compile("^(.*) \\[.*\\]$");

	public AmazonMovieScrapper() {
		super(NAME);
		
		mUseHtmlUnit = true;
	}
	
	@Override
	protected TitleMatch getBestTitleMatch(List<TitleMatch> aMatches, String aTitle, Integer aYear, IMovieData aData) {
		TitleMatch aTM = super.getBestTitleMatch(aMatches, aTitle, aYear, aData);
		// Runs only when the superclass found no match and the data has directors. The first
		// candidate wins if it has directors, its title matches and it shares at least one
		// director name. The year is not compared here.
		if (aTM == null && aData.getDirectorNames() != null && !aData.getDirectorNames().isEmpty()) {
			// No match so try using the directors instead of the year
			for (TitleMatch aMatch : aMatches) {
				if (aMatch.getDirectors() != null && 
					!aMatch.getDirectors().isEmpty() && 
					TitleMatch.matchTitle(aTitle, aMatch.getTitle()) &&
					!Collections.disjoint(aData.getDirectorNames(), aMatch.getDirectors())) {
					return aMatch;
				}
			}
		}
		
		return aTM;
	}
	
	public Integer getDefaultSequence() {
		return AMAZON_SEQ;
	}

	public Collection<AttributeDesc> getDescs() {
		Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>();
		aDescs.add(SystemAttributes.MOVIE_COVER_IMAGE);

		aDescs.add(getUrlDesc());
		
		return aDescs;
	}
 
	public EntityType getEntityType() {
		return EntityType.MOVIE;
	}
	
	@Override
	List<TitleMatch> getPotentialTitles(NodeList aNodeList, SearchURL aSearchURL) {
		List<TitleMatch> aTitleMatches = new ArrayList<TitleMatch>();
		
		// Keeps "a" tags nested at any depth under the centerPlus or centerMinus element that have
		// a title attribute, plus href and class values matching the given patterns.
		NodeList aLinks = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] {
				new TagNameFilter("a"), new HasParentFilter(new OrFilter(new HasAttributeFilter("id", "centerPlus"),
						new HasAttributeFilter("id", "centerMinus")), true), new HasAttributeFilter("title"),
				new HasRegexAttributeFilter("href", "https://www.amazon.com/", true),
				new HasRegexAttributeFilter("class", "a-link-normal", true)}), true);

		SimpleNodeIterator aItr = aLinks.elements();
		while (aItr.hasMoreNodes()) {
			TagNode aNode = (TagNode) aItr.nextNode();
			String aTitle = null;
			String aUrl = null;

			Collection<String> aDirectorNames = null;
			Integer aYear = null;

			aUrl = aNode.getAttribute("href");
			// replace changes every "http:" in the URL, not just the scheme.
			if (aUrl.startsWith("http:")) {
				aUrl = aUrl.replace("http:", "https:");
			}

			String aTmp = aNode.getAttribute("title");
			if (aTmp != null) {
				Matcher m = sTitlePattern.matcher(aTmp);
				// The year comes from the title text itself, so the sibling year span is not
				// consulted.
				if (m.find()) {
					aTitle = m.group(1);
					aYear = Integer.valueOf(m.group(2));
				} else {
					// Both cleanups run in turn. "Heat [HD]" has no "(", so the first keeps it
					// whole and the second cuts it to "Heat".
					m = sTitlePattern2.matcher(aTmp);
					if (m.find()) {
						aTmp = m.group(1);
					}

					m = sTitlePattern3.matcher(aTmp);
					if (m.find()) {
						aTmp = m.group(1);
					}
					aTitle = aTmp;

					// <span class="a-size-small a-color-secondary">1986</span>
					NodeList aYearList = aNode.getParent().getChildren()
							.extractAllNodesThatMatch(
									new AndFilter(new TagNameFilter("span"),
											new HasAttributeFilter("class",
													"a-size-small a-color-secondary")),
									true);

					if (aYearList.size() >= 1) {
						String aYearString = StringUtils.stripToEmpty(aYearList
								.elementAt(0).toPlainTextString());
						// Only a four-character string is parsed. Text like "abcd" throws, and the
						// year stays null.
						if (aYearString.length() == 4) {
							// sanity check a year            	                    
                            try {
                            	aYear = Integer.valueOf(aYearString);
                            } catch ( NumberFormatException eNFE ) {
								// This can be ignored....
                            }
						}
					}
				}

				if (aTitle != null) {
					aTitle = HtmlUtility.fromHTMLToString(aTitle);

					try {
						// Directors sit in the second child of the parent's next sibling. A
						// missing node or a failed cast throws here, and the catch below leaves
						// the directors null.
						TagNode aNodeTmp = (TagNode)aNode.getParent().getNextSibling().getChildren().elementAt(1);
						if (aNodeTmp != null && aNodeTmp.getChildren() != null) {
							// <span>Directed by: <a href=".." ></a></span>
							// <a href=".../Ben-Affleck...">Ben Affleck</a>
		                    NodeList aListTmp = aNodeTmp.getChildren().extractAllNodesThatMatch(new AndFilter(
		                    		new TagNameFilter("span"), new HasTextFilter("Directed by:")), true);
							if ( aListTmp.size() > 0 ) {
			                    aNodeTmp = (TagNode)aListTmp.elementAt(0);
			                    
			                    // aNodeTmp.getParent().getNextSibling() gives:
			                    //    <a href="..">Ben Affleck, Ben Affleck</a>
			                    aDirectorNames = Arrays.asList(HtmlUtility.fromHTMLToString(aNodeTmp.getParent()
										.getNextSibling().toPlainTextString()).replace(", ", ",").split(","));
							}                                             
						}
					} catch ( Exception eE ) {
						// Can be ignored. Just wasn't found
					}
				}
				
				
				// A candidate with no year is dropped, even if a title and URL were found.
				if (aUrl != null && aTitle != null && aYear != null) {
					TitleMatch aTM = new TitleMatch(aUrl, aTitle, aYear, null, null, null, aDirectorNames);
					// Duplicates are judged by TitleMatch.equals.
					if ( !aTitleMatches.contains( aTM ) ) {
						aTitleMatches.add(aTM);
					}	
				}
			}
		}

		return aTitleMatches;
	}
	
	@Override
	public Integer getScrapperConfigRowDefaultSequence() {
		return 50;
	}
	
	@Override
	List<SearchURL> getSearchURLs(String aTitle, Integer aYear, String aImdbTtCode) {
		List<SearchURL> aURLs = new ArrayList<SearchURL>();
		
		// With a null title or year the list is empty, so nothing is searched. The year is
		// required but only the encoded title goes into the URL.
		if (aTitle != null && aYear != null)
			aURLs.add(new SearchURL(aTitle, aYear, SEARCH_URL
					+ HtmlUtility.urlEncode(aTitle)));
		
		return aURLs;
	}

	public boolean supportsImport() {
		return true;
	}
	
	public boolean supportsUpdate() {
		return false;
	}

	private String extractCoverImage(NodeList aNodeList) {
		// Only the first image whose src points at the images-amazon.com path and that sits under
		// a dp-meta-icon-container element is used.
		NodeList aImageNodes = aNodeList.extractAllNodesThatMatch(new AndFilter(new NodeFilter[] { 
			new TagNameFilter( "img" ),
			new HasRegexAttributeFilter("src", "http.*images-amazon.com/images/I/", false),
			new HasParentFilter(new HasAttributeFilter( "class", "dp-meta-icon-container"), true)})
			, true);
   
		if ( aImageNodes.size() > 0 ) {
			ImageTag aImg = (ImageTag)aImageNodes.elementAt( 0 );
			return cleanImageURL(aImg.getImageURL());
		}
		
		return null;
	}

	private String cleanImageURL(String aImageURL) {
	    // The size marker "._SX" is cut off, e.g. ".../I/abc._SX300_.jpg" becomes ".../I/abc.jpg";
	    // a URL without it is taken as it is.
	    int aSizeMarker = aImageURL.indexOf( "._SX" );
	    return aSizeMarker < 0 ? aImageURL : aImageURL.substring( 0, aSizeMarker ) + ".jpg";
	}
	
	@Override
	protected String importValue(AttributeDesc aDesc, State aState, IMovieData aData) {
	    String aValue = null;
		// The result is null when no page was loaded or when the descriptor is neither of the two
		// that getDescs offers.
		if (aState.mNodeList != null) {
		    if ( aDesc.equals( SystemAttributes.MOVIE_COVER_IMAGE ) ) {
	            aValue = extractCoverImage(aState.mNodeList);
	        } else if ( aDesc.equals( getUrlDesc() ) ) {
	        	aValue = aState.mURL;
	        }
		}    
	    return aValue;
	}

	@Override
	protected Charset getCharSet() {
		return CHARSET_UTF8;
	}
}
