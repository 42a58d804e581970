/*
 * Persists one membership of a movie in a list of movies as a MOVIE_LIST row, joining MOVIE_ID to
 * the movie and recording a sequence number.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.list.AbstractListOfMoviesConnector;
import com.mivalix.domain.list.ListOfMovies;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * A connector between a movie and a list.
 */
@Entity
@Table(name="MOVIE_LIST")
public class MovieList extends AbstractListOfMoviesConnector<Movie>
{
    @ManyToOne(optional=false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name="MOVIE_ID", referencedColumnName="ID")
    private Movie mMovie;
    
    @Column(name="SEQ_NUM")
    private Integer mSequence;
    
    /**
     * Not persisted, so it is null after Hibernate loads the row until getMovieRepository looks it
     * up through ObjectFactory.
     */
    @Transient
    private MovieRepository mMovieRepository;

    /**
     * Required by hibernate.
     */
    public MovieList() 
    {
        super();
    }
    
    /**
     * Initialize the given list with the movie.
     */
    public MovieList(Movie aMovie, ListOfMovies aList, boolean aAddtoRepository)
    {
        mMovie = aMovie;
        setListOfMovies(aList);
        // New memberships always start at sequence 1; callers reorder through setSequence.
        mSequence = 1;
        if (aAddtoRepository) {
            // The flag lets a caller build the connector without persisting it right away.
            getMovieRepository().add(this);
        }
    }
    
    public MovieRepository getMovieRepository()
    {
        if (mMovieRepository == null) {
            mMovieRepository = ObjectFactory.lookup(MovieRepository.class);
        }
        return mMovieRepository;
    }
    
    public Movie getMovie() { return mMovie; }
    public void setMovie(Movie aMovie) {
        mMovie = aMovie;
    }

    public Integer getSequence() {
        return mSequence;
    }
    public void setSequence(Integer aSequence) {
        mSequence = aSequence;
    }

    @Override
    public void setHolder(Movie aHolder) {
        setMovie(aHolder);
    }
}
