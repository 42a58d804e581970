/*
 * Base mapping for persistent rows that tie a ListOfMovies to a holder of type H. It maps the
 * required LIST_ID link and leaves attaching the holder to subclasses through setHolder. Each row
 * deletes itself through the MovieRepository looked up from ObjectFactory.
 */
package com.mivalix.domain.list;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.movie.MovieRepository;

import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@MappedSuperclass
public abstract class AbstractListOfMoviesConnector<H> extends AbstractPersistentObject {
	@ManyToOne(optional = false)
	@LazyToOne(LazyToOneOption.NO_PROXY)
	@JoinColumn(name = "LIST_ID", referencedColumnName = "ID")
	private ListOfMovies mListOfMovies;

	public ListOfMovies getListOfMovies() {
		return mListOfMovies;
	}

	public void setListOfMovies(ListOfMovies aListOfMovies) {
		this.mListOfMovies = aListOfMovies;
	}

	public abstract void setHolder(H aHolder);

	/**
	 * A connector here is never disabled, and setDisabled ignores its argument, so a subclass that
	 * needs a real flag has to override both methods.
	 */
	public boolean isDisabled() {
		return false;
	}

	public void setDisabled(boolean aDisabled) {
		// do nothing
	}

	/**
	 * Removes this row through the repository, not through the owning list.
	 */
	public void delete() {
		MovieRepository aRepository = ObjectFactory.lookup(MovieRepository.class);
		aRepository.delete(this);
	}
}
