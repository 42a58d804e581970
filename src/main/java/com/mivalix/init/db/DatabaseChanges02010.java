/*
 * Schema step reporting version 2062 that adds LOCATION_CHKSUM to MOVIE and MOVIE_EPISODE. It
 * removes the 'Mubi' scraper rows and the cwSID#Mubi attribute, and adds IS_EXTRACT_SUBTITLES to
 * SETTINGS with default 'N'.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02010 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2062;
    }

    @Override
    public void apply() {
        // MOVIE
        addColumn("MOVIE", "LOCATION_CHKSUM", "VARCHAR_IGNORECASE(30)", true, null);
        // MOVIE_EPISODE
        addColumn("MOVIE_EPISODE", "LOCATION_CHKSUM", "VARCHAR_IGNORECASE(30)", true, null);
        // Remove attributes
        runUpdateSQL("delete from movie_row_config where id in (select movie_row_config_id from scrapper_cfg where scrapper_name = 'Mubi')");
        runUpdateSQL("delete from scrapper_cfg where scrapper_name = 'Mubi'");
        // The same order applies here: movie_attribute rows are located through the attribute id,
        // so they are removed before the attribute row.
        runUpdateSQL("delete from movie_attribute ma where ma.attribute_id in (select id from attribute where attribute_name = 'cwSID#Mubi')");
        runUpdateSQL("delete from attribute where attribute_name = 'cwSID#Mubi'");
        // SETTINGS
        addColumn("SETTINGS", "IS_EXTRACT_SUBTITLES", "CHAR(1)", false, "'N'");
    }
}
