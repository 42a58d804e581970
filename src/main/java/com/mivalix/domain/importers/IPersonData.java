/*
 * Person counterpart of IMovieData, giving codes, URLs, movie titles and attribute values.
 */
package com.mivalix.domain.importers;

import java.util.List;

public interface IPersonData {
	public String getIMDBCode();

	public String getURL(IScrapper aScrapper);

	public List<String> getMovieTitles();

	public String getValue(AttributeDesc aDesc);
}
