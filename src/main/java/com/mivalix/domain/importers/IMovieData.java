/*
 * Read-only view of a movie being imported, which scrappers consult. It gives the year, an
 * identifying code, the cast, writer and director names, release details, a URL per scrapper and a
 * value per attribute descriptor.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.movie.TrailerDownloadInstructions;

import java.util.Calendar;
import java.util.List;

public interface IMovieData {
	public Integer getYear();

	public String getURL(IScrapper aScrapper);

	public String getIMDBCode();

	public List<String> getCastNames();

	public List<String> getWriterNames();

	public List<String> getDirectorNames();

	public Integer getMaxCasts();

	public String getReleaseDateCountry();

	public Calendar getMovieReleaseDate();

	public String getValue(AttributeDesc aDesc);

	public TrailerDownloadInstructions getTrailerDownloadInstructions();

}
