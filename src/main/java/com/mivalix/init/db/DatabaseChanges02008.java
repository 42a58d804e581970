/*
 * Schema step reporting version 2054 that links IMPORT_MOVIE_ROW and SCRAPPER_CFG to a new
 * MOVIE_ROW_CONFIG table through BIGINT MOVIE_ROW_CONFIG_ID columns. It also renames two scraper
 * configurations to names taken from SystemAttributes and drops the csmAppropriateAgeRange
 * attribute.
 */
package com.mivalix.init.db;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02008 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2054;
    }

    @Override
    public void apply() {
        addColumn("IMPORT_MOVIE_ROW", "MOVIE_ROW_CONFIG_ID", "BIGINT", true, null);
        addColumn("SCRAPPER_CFG", "MOVIE_ROW_CONFIG_ID", "BIGINT", true, null);
        addTable("MOVIE_ROW_CONFIG", "CREATE TABLE MOVIE_ROW_CONFIG(ID BIGINT NOT NULL PRIMARY KEY,CREATE_DATE DATETIME NOT NULL,UPDATE_DATE DATETIME NOT NULL)", null);
        // Only rows still holding the old literal name match the WHERE clause, so rows already
        // renamed are left as they are.
        runUpdateSQL("UPDATE SCRAPPER_CFG SET CONFIG_NAME = '" + SystemAttributes.MOVIE_IMAGE.getConfigName() + "' WHERE CONFIG_NAME='Movie Images (Combine)'");
        runUpdateSQL("UPDATE SCRAPPER_CFG SET CONFIG_NAME = '" + SystemAttributes.PERSON_IMAGE.getConfigName() + "' WHERE CONFIG_NAME='Person Images (Combine)'");
        // Must run after addTable, because the column goes onto MOVIE_ROW_CONFIG, which that step
        // creates.
        addColumn("MOVIE_ROW_CONFIG", "IS_CUSTOM_IMPORT_CONFIG", "CHAR(1)", false, "'N'");
        dropAttributeByName("csmAppropriateAgeRange");
    }
}
