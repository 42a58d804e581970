package com.mivalix.data.repository;

import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.queue.CommandType;
import com.mivalix.domain.movie.queue.ImportMovieRow;
import com.mivalix.domain.movie.queue.ImportMovieRowRepository;
import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.domain.person.Person;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * This repository is used to interact with the database for {@link ImportMovieRow} objects.
 */
@Repository
public class ImportMovieRowRepositoryImpl extends AbstractRepositoryImpl<ImportMovieRow> implements ImportMovieRowRepository {

	/**
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#findByStatuses(java.util.Collection)
	 */
	@Override
	public List<ImportMovieRow> findByStatuses(final Collection<ImportStatus> aStatuses) {
		// The result is copied into a new ArrayList, so callers get a list they can modify.
		Query aQuery = getEntityManager().createQuery("SELECT r FROM ImportMovieRow r WHERE r.mStatus in (:aStatuses)");
		aQuery.setParameter("aStatuses", aStatuses);
		return new ArrayList<ImportMovieRow>(aQuery.getResultList());
	}

	/**
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#findMovieImportsByStatuses(java.util.Collection)
	 */
	@Override
	public List<ImportMovieRow> findMovieImportsByStatuses(final Collection<ImportStatus> aStatuses) {
		// Only IMPORT_MOVIE rows are returned; rows of other command types with the same statuses
		// are left out.
		Query aQuery = getEntityManager().createQuery("SELECT r FROM ImportMovieRow r WHERE r.mStatus in (:aStatuses) AND mCommandType = :aCommandType");
		aQuery.setParameter("aStatuses", aStatuses);
		aQuery.setParameter("aCommandType", CommandType.IMPORT_MOVIE);
		return new ArrayList<ImportMovieRow>(aQuery.getResultList());
	}

	/**
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#findMovieImportCountByStatuses(java.util.Collection)
	 */
	@Override
	public Integer findMovieImportCountByStatuses(final Collection<ImportStatus> aStatuses) {
		Query aQuery = getEntityManager().createQuery("SELECT count(*) FROM ImportMovieRow r WHERE r.mStatus in (:aStatuses) AND mCommandType = :aCommandType");
		aQuery.setParameter("aStatuses", aStatuses);
		aQuery.setParameter("aCommandType", CommandType.IMPORT_MOVIE);
		// A count query yields exactly one Long row, so the cast holds; intValue drops the high
		// bits if the count ever exceeds Integer.MAX_VALUE.
		Long aCount = first(aQuery.getResultList());
		return aCount.intValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#getNextQueueElement()
	 */
	@Override
	public ImportMovieRow getNextQueueElement() {
		// See if some row is currently being imported ...

		final List<ImportMovieRow> aRows = findByStatuses(Arrays.asList(ImportStatus.IMPORTING));
		// A row already in IMPORTING is returned again before any QUEUED row is picked, so this
		// method moves at most one row into IMPORTING at a time.
		ImportMovieRow aRow = null;

		// If not, then find the next QUEUED one ...

		if (aRows.isEmpty()) {
			// Ordering by id with a limit of one picks the queued row with the lowest id, so rows
			// are served in id order.
			final Query aQuery = getEntityManager().createQuery("SELECT r FROM ImportMovieRow r WHERE r.mStatus = :aStatus ORDER BY r.mId");
			aQuery.setParameter("aStatus", ImportStatus.QUEUED);
			aQuery.setMaxResults(1);

			final Collection<ImportMovieRow> c = aQuery.getResultList();
			if ( !c.isEmpty()) {
				aRow = c.iterator().next();
				// The row is managed, so this status change is written when the persistence
				// context flushes, without an explicit save.
				aRow.setStatus(ImportStatus.IMPORTING);
			}
		} else {
			// findByStatuses has no ORDER BY, so if several rows are IMPORTING, which one comes
			// first is not fixed.
			aRow = aRows.get(0);
		}

		if (aRow != null) {
			// The message is cleared for both a newly picked row and a row already in IMPORTING;
			// the result is null when nothing is importing or queued.
			aRow.setStatusMessage(null);
		}

		return aRow;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteRow(java.lang.Long)
	 */
	@Override
	public Long deleteRow(final Long aRowId) {
		// Returns the id when a row was removed and null when none matched. A native delete does
		// not update entities already loaded in the persistence context.
		final Query aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE ID = " + aRowId);
		if (aQuery.executeUpdate() > 0) {
			return aRowId;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteByStatus(com.mivalix.domain.movie.queue.ImportStatus)
	 */
	@Override
	public List<Long> deleteByStatus(final ImportStatus aStatus) {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE STATUS='" + aStatus.name() + "'");
		List<Long> aRowIds = new ArrayList<Long>();
		// The cast assumes the driver returns ID as BigInteger; another numeric type would throw
		// ClassCastException here. The ids are read first because the delete only reports a count.
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE STATUS='" + aStatus.name() + "'");
		// Both statements must use the same filter, so the returned ids describe the deleted rows;
		// the update count is not used.
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deletePersons()
	 */
	@Override
	public List<Long> deletePersons() {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_PERSON')");
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_PERSON')");
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteMovies()
	 */
	@Override
	public List<Long> deleteMovies() {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_MOVIE','UPDATE_MOVIE')");
		// Movie cleanup covers both IMPORT_MOVIE and UPDATE_MOVIE rows; trailer and person rows
		// are kept.
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_MOVIE','UPDATE_MOVIE')");
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteTrailers()
	 */
	@Override
	public List<Long> deleteTrailers() {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_TRAILER')");
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_TRAILER')");
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#findByPersonAndStatus(com.mivalix.domain.person.Person, com.mivalix.domain.movie.queue.ImportStatus)
	 */
	@Override
	public List<ImportMovieRow> findByPersonAndStatus(final Person aPerson, final ImportStatus aStatus) {
		final Query aQuery = getEntityManager().createQuery("SELECT r FROM ImportMovieRow r WHERE r.mPerson = :aPerson AND r.mStatus = :aStatus");
		aQuery.setParameter("aPerson", aPerson);
		aQuery.setParameter("aStatus", aStatus);
		// Unlike the other finders, this returns the query's own list, not a copy.
		return aQuery.getResultList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#findTrailerImportByMovie(com.mivalix.domain.movie.Movie)
	 */
	@Override
	public List<ImportMovieRow> findTrailerImportByMovie(final Movie aMovie) {
		// Only IMPORT_TRAILER rows for the given movie are returned.
		final Query aQuery = getEntityManager().createQuery("SELECT r FROM ImportMovieRow r WHERE mCommandType = :aCommandType AND mMovie = :aMovie");
		aQuery.setParameter("aMovie", aMovie);
		aQuery.setParameter("aCommandType", CommandType.IMPORT_TRAILER);
		return new ArrayList<ImportMovieRow>(aQuery.getResultList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteMovies(com.mivalix.domain.movie.Movie)
	 */
	@Override
	public List<Long> deleteMovies(final Movie aMovie) {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_MOVIE','UPDATE_MOVIE') AND MOVIE_ID=" + aMovie.getId());
		// aMovie must not be null; a null id is written into the SQL as null, and MOVIE_ID=null
		// matches no row, giving an empty list.
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_MOVIE','UPDATE_MOVIE') AND MOVIE_ID=" + aMovie.getId());
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deleteTrailers(com.mivalix.domain.movie.Movie)
	 */
	@Override
	public List<Long> deleteTrailers(final Movie aMovie) {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_TRAILER') AND MOVIE_ID=" + aMovie.getId());
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_TRAILER') AND MOVIE_ID=" + aMovie.getId());
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.movie.queue.ImportMovieRowRepository#deletePersons(com.mivalix.domain.person.Person)
	 */
	@Override
	public List<Long> deletePersons(final Person aPerson) {
		// Get the list of ids to be removed

		Query aQuery = getEntityManager().createNativeQuery("SELECT ID FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_PERSON') AND PERSON_ID=" + aPerson.getId());
		List<Long> aRowIds = new ArrayList<Long>();
		for (BigInteger aRowId : (List<BigInteger>) aQuery.getResultList()) {
			aRowIds.add(aRowId.longValue());
		}

		// Now perform the delete operation itself ...

		aQuery = getEntityManager().createNativeQuery("DELETE FROM IMPORT_MOVIE_ROW WHERE COMMAND_TYPE IN ('IMPORT_PERSON') AND PERSON_ID=" + aPerson.getId());
		aQuery.executeUpdate();

		// Return the list of rows that have been removed

		return aRowIds;
	}
}
