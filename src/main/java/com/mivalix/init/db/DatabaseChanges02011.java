/*
 * Schema step reporting version 2066 that sets the HSQLDB transaction log size and adds CREDITS
 * and TEAM to MOVIE_PERSON. It also rebuilds MOVIE_PERSON_IDX2 over MOVIE_ID, PERSON_ID and
 * ATTRIBUTE_NAME.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02011 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2066;
    }

    @Override
    public void apply() {
        // Set transaction log size
        runUpdateSQL("SET FILES LOG SIZE 5000");
        // MOVIE_PERSON
        addColumn("MOVIE_PERSON", "CREDITS", "VARCHAR_IGNORECASE(255)", true, null);
        addColumn("MOVIE_PERSON", "TEAM", "VARCHAR_IGNORECASE(5)", true, null);
        // The old index is dropped first because the new one reuses its name.
        dropIndex("MOVIE_PERSON_IDX2");
        addIndex("MOVIE_PERSON_IDX2", "CREATE INDEX MOVIE_PERSON_IDX2 ON MOVIE_PERSON(MOVIE_ID, PERSON_ID, ATTRIBUTE_NAME)");
    }
}
