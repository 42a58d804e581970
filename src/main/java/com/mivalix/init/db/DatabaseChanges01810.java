/*
 * Adds IMDB_RATING and MPAA_RATING columns to MOVIE. Where attributes with the matching definition
 * names exist, their values are copied into the new columns, and then those attributes and their
 * movie links are removed. Each copy step runs only when runCountSQL finds at least one matching
 * attribute. The method then creates the extract-rule, replace-rule and import-row tables, adds a
 * column to EXTRACT_RULE and changes the type of MOVIE.DESCRIPTION.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01810 extends DatabaseChanges {
    @Override
    public Integer getVersion() {
        return 1810;
    }

    @Override
    public void apply() {
        // NUMERIC(3,1) holds three digits with one after the point, so 7.8 fits but any value of
        // 100 or more does not.
        addColumn("MOVIE", "IMDB_RATING", "NUMERIC(3,1)", true, null);
        // If IMDB Rating exists as an attribute, move it over to the movie column
        if (runCountSQL("SELECT COUNT(*) FROM ATTRIBUTE WHERE ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID WHERE D.NAME = 'cwIMDBRating')") > 0) {
            // Only movies whose rating is still NULL are filled, with the attribute text
            // converted, for example '7.8' to 7.8. The subquery must return at most one row per
            // movie, and a movie with no linked attribute stays NULL.
            runUpdateSQL("UPDATE MOVIE M SET IMDB_RATING = (SELECT CONVERT(A.NAME, NUMERIC(3,1)) FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID INNER JOIN MOVIE_ATTRIBUTE MA ON A.ID = MA.ATTRIBUTE_ID WHERE D.NAME = 'cwIMDBRating' AND M.ID = MA.MOVIE_ID) WHERE IMDB_RATING IS NULL");
            // The links are deleted before the attributes because this delete finds them by
            // joining through ATTRIBUTE. Deleting the attributes first would leave the links
            // behind.
            runUpdateSQL("DELETE FROM MOVIE_ATTRIBUTE WHERE ID IN (SELECT MA.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID INNER JOIN MOVIE_ATTRIBUTE MA ON A.ID = MA.ATTRIBUTE_ID WHERE D.NAME = 'cwIMDBRating')");
            // The copy above reads through these same joins, so it must run before this delete and
            // the link delete.
            runUpdateSQL("DELETE FROM ATTRIBUTE WHERE ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID WHERE D.NAME = 'cwIMDBRating')");
        }
        addColumn("MOVIE", "MPAA_RATING", "VARCHAR_IGNORECASE(10)", true, null);
        // If MPAA Rating exists as an attribute, move it over to the movie column
        if (runCountSQL("SELECT COUNT(*) FROM ATTRIBUTE WHERE ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID WHERE D.NAME = 'cwMPAA')") > 0) {
            // Works the same way as the IMDB copy, but the text is stored unconverted, and it must
            // fit in ten characters.
            runUpdateSQL("UPDATE MOVIE M SET MPAA_RATING = (SELECT A.NAME FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID INNER JOIN MOVIE_ATTRIBUTE MA ON A.ID = MA.ATTRIBUTE_ID WHERE D.NAME = 'cwMPAA' AND M.ID = MA.MOVIE_ID) WHERE MPAA_RATING IS NULL");
            runUpdateSQL("DELETE FROM MOVIE_ATTRIBUTE WHERE ID IN (SELECT MA.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID INNER JOIN MOVIE_ATTRIBUTE MA ON A.ID = MA.ATTRIBUTE_ID WHERE D.NAME = 'cwMPAA')");
            runUpdateSQL("DELETE FROM ATTRIBUTE WHERE ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION D ON A.ATTRIBUTE_DEFINITION_ID = D.ID WHERE D.NAME = 'cwMPAA')");
        }

        // The *_GROUP columns are nullable integers. Apart from the two dates, only NAME, SEQ_NUM
        // and REG_EXP are required.
        addTable("EXTRACT_RULE", "CREATE TABLE EXTRACT_RULE ( " +
                "ID INT NOT NULL PRIMARY KEY, " +
                "NAME VARCHAR_IGNORECASE(30) NOT NULL, " +
                "SEQ_NUM INT NOT NULL," +
                "\tREG_EXP VARCHAR_IGNORECASE(200) NOT NULL, " +
                "TITLE_GROUP INT NULL, " +
                "YEAR_GROUP INT NULL, " +
                "EPISODE_TITLE_GROUP INT NULL, " +
                "SEASON_NUM_GROUP INT NULL, " +
                "FROM_EPISODE_NUM_GROUP INT NULL, " +
                "TO_EPISODE_NUM_GROUP INT NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL )", null);
        // Each replace rule points to an extract rule through EXTRACT_RULE_ID, and no index is
        // passed for it.
        addTable("REPLACE_RULE", "CREATE TABLE REPLACE_RULE(" +
                "ID INT NOT NULL PRIMARY KEY, " +
                "SEQ_NUM INT NOT NULL, " +
                "IS_REG_EXP CHAR(1) NOT NULL, " +
                "EXTRACT_RULE_ID INT NOT NULL, " +
                "REPLACE_TXT VARCHAR_IGNORECASE(200) NOT NULL, " +
                "NEW_TXT VARCHAR_IGNORECASE(200) NOT NULL, " +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL )", null);
        addTable("IMPORT_MOVIE_ROW", "CREATE TABLE IMPORT_MOVIE_ROW(" +
                "ID INT NOT NULL PRIMARY KEY, " +
                "ROW_DATA VARCHAR_IGNORECASE(2000) NULL, " +
                "MOVIE_ID INT NULL, " +
                "EPISODE_ID INT NULL, " +
                "STATUS VARCHAR_IGNORECASE(20) NOT NULL, " +
                "STATUS_MSG VARCHAR_IGNORECASE(200) NULL," +
                "CREATE_DATE DATETIME NOT NULL, " +
                "UPDATE_DATE DATETIME NOT NULL)", null);
        // Has to follow the EXTRACT_RULE creation above, since it alters that table.
        addColumn("EXTRACT_RULE", "IS_BLU_RAY_GROUP", "INT", true, null);

        // This is a raw ALTER run through runUpdateSQL rather than a helper, and existing text
        // must fit the new length of 2000.
        runUpdateSQL("ALTER TABLE MOVIE ALTER COLUMN DESCRIPTION VARCHAR_IGNORECASE(2000)");
    }
}
