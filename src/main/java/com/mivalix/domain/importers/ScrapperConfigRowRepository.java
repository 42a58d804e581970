/*
 * Repository for scrapper config rows. It returns ScrapperStrategy objects for the general
 * defaults, the movie defaults, a movie, a movie row config or a person, and deletes a movie's
 * rows or the default rows.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.queue.MovieRowConfig;
import com.mivalix.domain.person.Person;

public interface ScrapperConfigRowRepository extends AbstractRepository<ScrapperConfigRow> {

	public ScrapperStrategy findDefault();

	public ScrapperStrategy findMovieDefault();

	public ScrapperStrategy findFor(Movie aMovie);

	public ScrapperStrategy findFor(MovieRowConfig aMovieRowConfig);

	public void deleteRows(Movie aMovie);

	public void deleteDefaults();

	public ScrapperStrategy findFor(Person aPerson);

}
