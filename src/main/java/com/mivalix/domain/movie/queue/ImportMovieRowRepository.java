/*
 * Data access contract for queue rows. It offers lookups and a count by a set of statuses, some
 * limited to movie imports, lookups by person and status or by movie for trailers, and bulk
 * deletes by status, by kind or by movie or person. The bulk deletes return lists of Long values.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.person.Person;

import java.util.Collection;
import java.util.List;

public interface ImportMovieRowRepository extends AbstractRepository<ImportMovieRow> {

    ImportMovieRow attach(ImportMovieRow aImportMovieRow);

    List<ImportMovieRow> findByStatuses(Collection<ImportStatus> aStatuses);
    
    List<ImportMovieRow> findMovieImportsByStatuses(Collection<ImportStatus> aStatuses);

    Integer findMovieImportCountByStatuses(Collection<ImportStatus> aStatuses);

    ImportMovieRow getNextQueueElement();

    Long deleteRow(Long aId);

    List<Long> deleteByStatus(ImportStatus aStatus);

    List<Long> deletePersons();

    List<Long> deleteMovies();

    List<ImportMovieRow> findByPersonAndStatus(Person aPerson, ImportStatus aStatus);

    List<Long> deleteTrailers();

    List<ImportMovieRow> findTrailerImportByMovie(Movie aMovie);

    List<Long> deleteMovies(Movie aMovie);

    List<Long> deleteTrailers(Movie aMovie);

    List<Long> deletePersons(Person aPerson);

}
