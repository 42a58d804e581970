/*
 * Creates a MEDIA_PLAYER table that holds a name and a start command, and adds two INT columns to
 * MOVIE.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01806 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1806;
    }

    @Override
    public void apply() {
        addTable("MEDIA_PLAYER", "CREATE TABLE MEDIA_PLAYER(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "NAME VARCHAR_IGNORECASE(50) NOT NULL," +
                "START_CMD VARCHAR_IGNORECASE(1000) NOT NULL," +
                "CREATE_DATE DATETIME NOT NULL," +
                "UPDATE_DATE DATETIME NOT NULL" +
                ")", null);
        // Both new columns are plain INT with no default value and no index.
        addColumn("MOVIE", "DVD_PLAYER", "INT", true, null);
        addColumn("MOVIE", "BLU_RAY_PLAYER", "INT", true, null);

    }
}
