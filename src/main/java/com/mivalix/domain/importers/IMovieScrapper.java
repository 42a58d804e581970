/*
 * Movie scrapper contract. importValue returns one attribute's value using the scrapper's saved
 * state, the title, the year and the movie data, and getPotentialTitles lists candidate matches
 * for a title and year. The integer constants rise from 1000 to 1900.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.importers.impl.TitleMatch;

import java.util.List;

public interface IMovieScrapper extends IScrapper {
	public static final int AMAZON_SEQ = 1000;
	public static final int IMDB_SEQ = 1200;
	public static final int TVDB_SEQ = 1400;
	public static final int TMDB_SEQ = 1450;
	public static final int CSM_SEQ = 1600;
	public static final int RT_SEQ = 1700;
	public static final int HDT_SEQ = 1750;
	public static final int MUBI_SEQ = 1752;
	public static final int CW_SEQ = 1900;

	public String importValue(final ScrapperState aState, final AttributeDesc aDesc, final String aTitle,
			Integer aYear, IMovieData aMovieData);

	public List<TitleMatch> getPotentialTitles(String aTitle, Integer aYear);
}
