/*
 * Adds two optional text columns to MOVIE and a SEQ_NUM column to JOB_DESC, and creates filter
 * tables for locations and extensions. It also deletes job parameter definitions with one code and
 * creates a TASK table. The JOB_DESC and JOB_DESC_PARAM steps rely on tables that the 1600 changes
 * created.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01707 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1707;
    }

    @Override
    public void apply() {
        addColumn("MOVIE", "MOVIE_RELEASE_COUNTRY", "VARCHAR_IGNORECASE(20)", true, null);
        // Uses the same VARCHAR_IGNORECASE(15) type as the UPC_CODE column of TASK below.
        addColumn("MOVIE", "UPC_CODE", "VARCHAR_IGNORECASE(15)", true, null);

        addColumn("JOB_DESC", "SEQ_NUM", "INT", true, null);
        addTable("LOCATION_FILTER", "CREATE TABLE LOCATION_FILTER(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "LOCATION VARCHAR_IGNORECASE(255) NULL," +
                "RECURSE CHAR(1) NOT NULL," +
                "INCLUDE CHAR(1) NOT NULL," +
                "DIRECTORY CHAR(1) NOT NULL" +
                ")", null);
        addTable("EXTENSION_FILTER", "CREATE TABLE EXTENSION_FILTER (" +
                "ID INT NOT NULL PRIMARY KEY," +
                "EXTENSION VARCHAR_IGNORECASE(10) NULL" +
                ")", null);

        // Removes every JOB_DESC_PARAM row with this code, across all job descriptions.
        runUpdateSQL("DELETE FROM JOB_DESC_PARAM WHERE CODE='LCP1'");

        // The unique index on (TASK_TYPE, NEW_PATH, OLD_PATH) rejects a second task of the same
        // type for the same pair of paths. Both path columns are nullable.
        addTable("TASK", "CREATE TABLE TASK(" +
                "ID INT NOT NULL PRIMARY KEY, " +
                "TASK_TYPE VARCHAR_IGNORECASE(10) NOT NULL, " +
                "TASK_ACTION VARCHAR_IGNORECASE(20) NOT NULL," +
                "NEW_PATH VARCHAR_IGNORECASE(255) NULL, " +
                "OLD_PATH VARCHAR_IGNORECASE(255) NULL," +
                "MOVIE_ID INT NULL," +
                "EPISODE_ID INT NULL," +
                "LOCATION_IND VARCHAR_IGNORECASE(10) NULL," +
                "\tTITLE VARCHAR_IGNORECASE(100) NULL," +
                "YEAR INT NULL," +
                "UPC_CODE VARCHAR_IGNORECASE(15) NULL," +
                "IMDB_CODE VARCHAR_IGNORECASE(15) NULL," +
                "ERR_MSG VARCHAR_IGNORECASE(2000) NULL," +
                "STATUS VARCHAR_IGNORECASE(20) NOT NULL," +
                "CREATE_DATE DATETIME NOT NULL," +
                "UPDATE_DATE DATETIME NOT NULL)",
                "CREATE UNIQUE INDEX TASK_IDX1 ON TASK(TASK_TYPE, NEW_PATH, OLD_PATH)");
    }
}
