/*
 * Holds one candidate title found by a scraper, with its URL, title, year, description, image,
 * cast, directors and alternate titles, and decides whether it matches a wanted title. match
 * requires the title, year and cast checks to pass together. The title check tries the main title
 * and then each alternate title, each through up to three approaches: a normalized comparison,
 * removal of a possessive director or writer name, and removal of fluff prefixes. The normalized
 * comparison lowercases both strings and applies the REPLACEMENTS pairs cumulatively, comparing
 * after every step. Equality and hashing depend on the URL alone.
 */
package com.mivalix.domain.importers.impl;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class
TitleMatch
{
	protected String			mURL;
	protected String			mTitle;
	protected Integer			mYear;
	protected String			mFullDescription;
	/**
	 * Null unless setAKAs is called; the five-argument constructor also leaves mCasts and
	 * mDirectors null.
	 */
	protected List<AKATitleMatch> mAKAs;
	protected String			mImageURL;
	protected Collection<String> mCasts;
	protected Collection<String>mDirectors;
	
	public
	TitleMatch(String		aLink,
			   String		aTitle,
			   Integer		aYear,
			   String							aFullDescription,
			   String							aImageURL)
	{
		mURL = aLink;
		mTitle = aTitle;
		mYear = aYear;
		mFullDescription = aFullDescription;
		mImageURL = aImageURL;
	}

	public
	TitleMatch(String		aLink,
			   String		aTitle,
			   Integer		aYear,
			   String							aFullDescription,
			   String							aImageURL,
			   Collection<String>				aCasts,
			   Collection<String>				aDirectors)
	{
		mURL = aLink;
		mTitle = aTitle;
		mYear = aYear;
		mCasts = aCasts;
		mImageURL = aImageURL;
		mFullDescription = aFullDescription;
		mDirectors = aDirectors;
	}

	public String
	getURL()
	{
		return mURL;
	}

	public String
	getTitle()
	{
		return mTitle;
	}

	public Integer
	getYear()
	{
		return mYear;
	}

	public String
	toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * Holds pattern and replacement pairs at even and odd indices, applied in order, and order
	 * matters: ",([0-9]{3})" turns "1,000" into "1000" before the "," rule can split it. Trace
	 * "star wars: episode ii" against "star wars episode 2": the ":" rule gives "star wars episode
	 * ii", and the later "ii" rule turns it into "star wars episode 2", which is equal.
	 */
	static String[]			REPLACEMENTS =
	{
		",([0-9]{3})", "$1",
		"([2-4])-(d)", "$1$2",
		"\\bdr\\.", "doctor",
		"\\bdr\\b", "doctor",
		"\\bvol\\b", "volume",
		"\\bthe\\b", "",
		",", " ",
		"  ", " ",
		"!", "",
		"\\band\\b", "&",
		"\\btwo\\b", "2",
		"\\bthree\\b", "3",
		"\\bfour\\b", "4",
		"\\bfive\\b", "5",
		"\\bsix\\b", "6",
		"\\bseven\\b", "7",
		"\\beight\\b", "8",
		"\\bnine\\b", "9",
		"\\bten\\b", "10",
		"\\beleven\\b", "11",
		"\\btwelve\\b", "12",
		"\\bthirteen\\b", "13",
		"\\bsixteen\\b", "16",
		"\\btwenty\\b", "20",
		"\\bthirty\\b", "30",
		"\\bforty\\b", "40",
		"\\bfifty\\b", "50",
		"\\bsixty\\b", "60",
		"\\bseventy\\b", "70",
		"\\beighty\\b", "80",
		"\\bninety\\b", "90",
		"\\bone hundred\\b", "100",
		"-", " ",
		"[\\.]", "",
		"'", "",
		":", "",
		"theatre", "theater",
		"\"", "",
		// Leading A,AN and THE. Also trailing.
		"^an ", "",
		" an$", "",
		"^the ", "",
		" the$", "",
		"^a ", "",
		" a$", "",
		"\\\\", "",
		"\\bx\\b", "10",
		"\\bix\\b", "9",
		"\\bviii\\b", "8",
		"\\bvii\\b", "7",
		"\\bvi\\b", "6",
		"\\bv\\b", "5",
		"\\biv\\b", "4",
		"\\biii\\b", "3",
		"\\bii\\b", "2",
		"\\bi\\b", "1",
		" / ", "/"
	};
	/**
	 * Test all the caveats
	 */
	public boolean
	match(String				aTitle,
		  Integer								aYear,
		  Integer aDeviation,
		  List<String>								aDirectorsAndWriters,
		  List<String>							aCasts)
	{
		// Short-circuits left to right, so the year and cast are checked only after a title match.
		return matchTitle(aTitle, getTitle(), aDirectorsAndWriters)
			&& matchYear(aYear, getYear(), aDeviation)
			&& matchCast(aCasts, getCasts());
	}

	static public boolean
	matchCast(List<String>								aCasts,
			  Collection<String>								aStarring)
	{
		// Passes when either list is null or empty; otherwise candidate names go through
		// normalizePersonNames, and a single exact shared name is enough.
		if (aStarring != null && !aStarring.isEmpty() && aCasts != null && !aCasts.isEmpty())
		{
			AbstractMovieScrapper.normalizePersonNames(aStarring);

			for (String aStar : aStarring)
				if (aCasts.contains(aStar))
					return true;
			
			return false;
		}
		return true;
	}

	/**
	 * These regexes are stripped from the start of both titles in the third approach.
	 */
	private static String[]			sIgnorePrefix = new String[]
	{ 
		"^AVP:",
	};

	public boolean
	matchTitle(String								aMyTitle,
			   String 								aReleaseTitle,
			   List<String>								aDirectorsAndWriters)
	{
		// Primary check is against the title.
		if (_matchTitle(aMyTitle, aReleaseTitle, aDirectorsAndWriters))
			return true;
		
		// Secondary check is against AKA's
		if (mAKAs != null)
		{
			for (AKATitleMatch aAKATM : mAKAs)
				if (_matchTitle(aMyTitle, aAKATM.getTitle(), aDirectorsAndWriters))
					return true;
		}

		return false;
	}

	private boolean
	_matchTitle(String			aMyTitle,
			    String			aReleaseTitle,
			    List<String>	aDirectorsAndWriters)
	{
		// 1st approach: Normalized title match.
		if (matchTitle(aMyTitle, aReleaseTitle))
			return true;

		// 2nd approach: Remove a leading director's or writer's name, for example "Name's Title".
		String			aReleaseTitle2; // Title with the name of a director or writer removed.
		String			aMyTitle2;
		if (aDirectorsAndWriters != null)
		{
			aReleaseTitle2 = removeDirectorOrWriterFromTitle(aReleaseTitle, aDirectorsAndWriters); 
			aMyTitle2 = removeDirectorOrWriterFromTitle(aMyTitle, aDirectorsAndWriters);
			// The second approach is tried only when name removal changed at least one of the two
			// titles.
			if (!aReleaseTitle.equals(aReleaseTitle2) || !aMyTitle.equals(aMyTitle2))
				if (matchTitle(aMyTitle2, aReleaseTitle2))
					return true;
		}

		// 3rd Approach: Remove fluff prefixes
		for(String aPrefix : sIgnorePrefix)
		{
			aMyTitle2 = aMyTitle.replaceFirst(aPrefix, "");
			aReleaseTitle2 = aReleaseTitle.replaceFirst(aPrefix, "");
			if (matchTitle(aMyTitle2, aReleaseTitle2))
				return true;
		}

		return false;
	}

	static String
	removeDirectorOrWriterFromTitle(String		aTitle,
						            List<String>	aDirectorsAndWriters)
	{
		// Names are applied in turn to the already-stripped title, so "Lucas' Star Wars" with
		// "Lucas" becomes "Star Wars"; the result is trimmed and never null.
		for (String aName : aDirectorsAndWriters)
		{
			// The name is quoted literally into a regex and is case-sensitive; "Jones" gives
			// "^Jones' " and "Lucas" gives "^Lucas' ".
			String aRegEx = "^" + Pattern.quote(aName) + (aName.endsWith("s") ? "' " : "'s ");
			aTitle = aTitle.replaceFirst(aRegEx, "");
		}

		return StringUtils.stripToEmpty(aTitle);
	}

	static public boolean
	matchTitle(String			aTitle,
			   String			aReleaseTitle)
	{
		String					t1 = aTitle.toLowerCase();
		String					r1 = aReleaseTitle.toLowerCase();

		// Remove any bracketed text from the release title.
		r1 = StringUtils.stripToEmpty(r1.replaceAll("\\[.*\\]", ""));

		if (r1.equals(t1))
			return true;

		for(int i = 0; i < REPLACEMENTS.length; i+=2)
		{
			// Both strings are rewritten cumulatively, and whitespace is collapsed and trimmed
			// after each step so that removed words leave no double spaces.
			t1 = StringUtils.stripToEmpty(t1.replaceAll(REPLACEMENTS[i], REPLACEMENTS[i + 1])).replaceAll("\\s+", " ");
			r1 = StringUtils.stripToEmpty(r1.replaceAll(REPLACEMENTS[i], REPLACEMENTS[i + 1])).replaceAll("\\s+", " ");
			if (r1.equals(t1))
			{
				return true;
			}
		}

		// The colon test uses the original titles, because t1 and r1 have already lost their
		// colons; the sequel check then gets the fully normalized strings.
		if (aTitle.contains(":") && aReleaseTitle.contains(":"))
			if (_matchSequel(t1, r1))
				return true;

		return false;
	}

	/**
	 * What to do with strings that are substantively the same, but have a digit component that differs.
	 */
	static private boolean
	_matchSequel(String				aT1,
				 String				aR1)
	{
		// Strip out the numbers and whitespace.
		aT1 = aT1.replaceAll("\\b[0-9]*\\b", "").replaceAll("\\s+","");
		// Removes digit runs and all whitespace from both strings, so "alien 3 resurrection" and
		// "alien resurrection" both become "alienresurrection".
		aR1 = aR1.replaceAll("\\b[0-9]*\\b", "").replaceAll("\\s+","");
		// Must be a perfect match now.
		return (aT1.equals(aR1));
	}

	boolean
	matchYear(Integer								aYear,
			  Integer								aReleaseYear,
			  Integer								aDeviation)
	{
		// A title or candidate without a year always matches.
		if (aYear == null || aReleaseYear == null)
			return true;
		// aDeviation must be non-null when both years are present; 2001 against 2003 with a
		// deviation of 2 gives 2 <= 2, which matches.
		return (Math.abs(aYear.intValue() - aReleaseYear.intValue()) <= aDeviation.intValue());
	}

	public Collection<String>
	getCasts()
	{
		return mCasts;
	}

	public void
	setCasts(Collection<String> aCasts)
	{
		mCasts = aCasts;
	}

	public void
	setURL(String							aURL)
	{
		mURL = aURL;
	}

	@Override
	public int
	hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only mURL is hashed, matching equals.
		result = prime * result + ((mURL == null) ? 0 : mURL.hashCode());
		return result;
	}

	@Override
	public boolean
	equals(Object					obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TitleMatch other = (TitleMatch) obj;
		if (mURL == null)
		{
			if (other.mURL != null)
				return false;
		}
		else if (!mURL.equals(other.mURL))
			return false;
		return true;
	}

	public List<AKATitleMatch>
	getAKAs()
	{
		return mAKAs;
	}

	public String
	getImageURL()
	{
		return mImageURL;
	}

	public String
	getFullDescription()
	{
		return mFullDescription;
	}

	public void
	setAKAs(List<AKATitleMatch>									aAKAs)
	{
		mAKAs = aAKAs;
	}

	public String
	getIMDBCode()
	{
		if (mURL != null)
		{
			// The greedy first group makes this take the last "tt" followed by digits, so the "tt"
			// in "http" is passed over when a code follows; ".../tt0123456/" yields "tt0123456".
			Pattern aPattern = Pattern.compile("(.*)(tt[0-9]*)(.*)");
			Matcher aMatcher = aPattern.matcher(mURL);
			if (aMatcher.find())
				return aMatcher.group(2);
		}
		return null;
	}

	public Collection<String>
	getDirectors()
	{
		return mDirectors;
	}
}
