/*
 * Maps one LIST_MOVIE row that places a Movie at a sequence number inside a ListOfMovies. Both
 * links are required in the mapping, load without proxies, and become null when their row is
 * missing. toMovies turns a list of these rows into their movies.
 */
package com.mivalix.domain.list;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieUserListener;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "LIST_MOVIE")
@EntityListeners(MovieUserListener.class)
public class ListMovie extends AbstractPersistentObject {
	/**
	 * Nullable position of the movie in its list; nothing here keeps numbers unique or ordered, so
	 * callers assign them.
	 */
	@Column(name = "SEQ_NUM")
	private Integer mSequence;

	@ManyToOne(optional = false)
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "LIST_ID", referencedColumnName = "ID")
	private ListOfMovies mListOfMovies;

	@ManyToOne(optional = false)
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "MOVIE_ID", referencedColumnName = "ID")
	private Movie mMovie;

	public Integer getSequence() {
		return mSequence;
	}

	public void setSequence(Integer aSequence) {
		this.mSequence = aSequence;
	}

	public ListOfMovies getListOfMovies() {
		return mListOfMovies;
	}

	public void setListOfMovies(ListOfMovies aListOfMovies) {
		this.mListOfMovies = aListOfMovies;
	}

	public Movie getMovie() {
		return mMovie;
	}

	public void setMovie(Movie aMovie) {
		this.mMovie = aMovie;
	}

	/**
	 * Keeps input order and size: entries [a(m1), b(m2)] give [m1, m2]. An entry whose movie row
	 * was not found adds null, and a null input list throws NullPointerException at the loop.
	 */
	public static List<Movie> toMovies(List<ListMovie> aListMovies) {
		// A fresh list, so changes to the result leave the input list unchanged.
		List<Movie> aMovies = new ArrayList<Movie>();
		for (ListMovie aListMovie : aListMovies) {
			aMovies.add(aListMovie.getMovie());
		}
		return aMovies;
	}
}
