/*
 * Creates a LIST table and two link tables that pair a list ID with a movie ID, each link carrying
 * a SEQ_NUM.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01601 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1601;
    }

    @Override
    public void apply() {
        addTable("LIST", "CREATE TABLE LIST(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "LABEL VARCHAR_IGNORECASE(50) NULL," +
                "SHARE_WITH_LIST CHAR(1) NOT NULL" +
                ")", null);

        // Neither link index is unique, so the same list and movie pair can be stored more than
        // once. This index leads with LIST_ID.
        addTable("LIST_MOVIE", "CREATE TABLE LIST_MOVIE(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "SEQ_NUM INT NOT NULL," +
                "LIST_ID INT NOT NULL," +
                "MOVIE_ID INT NOT NULL)",
                "CREATE INDEX LIST_MOVIE_IDX1 ON LIST_MOVIE(LIST_ID, MOVIE_ID)");

        // Has the same four columns as LIST_MOVIE, but its index leads with MOVIE_ID.
        addTable("MOVIE_LIST", "CREATE TABLE MOVIE_LIST(" +
                "ID INT NOT NULL PRIMARY KEY," +
                "MOVIE_ID INT NOT NULL," +
                "SEQ_NUM INT NOT NULL," +
                "LIST_ID INT NOT NULL)",
                "CREATE INDEX MOVIE_LIST_IDX1 ON MOVIE_LIST(MOVIE_ID, LIST_ID)");

    }

}
