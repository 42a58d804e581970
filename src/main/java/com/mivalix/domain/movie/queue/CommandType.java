/*
 * Lists the kinds of queued import commands; each isX method tests for one constant by identity.
 */
package com.mivalix.domain.movie.queue;

public enum CommandType {
    IMPORT_MOVIE, IMPORT_PERSON, UPDATE_MOVIE, IMPORT_TRAILER;

    public boolean isPersonImport() {
	return this == IMPORT_PERSON;
    }

    public boolean isMovieImport() {
	return this == IMPORT_MOVIE;
    }

    public boolean isMovieUpdate() {
	return this == UPDATE_MOVIE;
    }

    public boolean isTrailer() {
	return this == IMPORT_TRAILER;
    }
}
