/*
 * Unchecked exception that carries the duplicate movie. The message calls getFullTitle, so a null
 * movie fails at construction.
 */
package com.mivalix.domain.importers;

import com.mivalix.domain.movie.Movie;

public class DuplicateMovieException extends RuntimeException {

	private static final long serialVersionUID = -918143209323923599L;
	private Movie mMovie;

	public DuplicateMovieException(Movie aMovie) {
		super("Duplicate movie found: " + aMovie.getFullTitle());
		this.mMovie = aMovie;
	}

	public Movie getMovie() {
		return this.mMovie;
	}
}
