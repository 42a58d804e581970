/*
 * Person counterpart of IMovieScrapper: importValue takes a name and person data instead of a
 * title and year.
 */
package com.mivalix.domain.importers;

public interface IPersonScrapper extends IScrapper {
	public static final int IMDB_SEQ = 2500;
	public static final int CW_SEQ = 2900;

	public String importValue(final ScrapperState aState, final AttributeDesc aDesc, final String aName,
			IPersonData aPersonData);
}
