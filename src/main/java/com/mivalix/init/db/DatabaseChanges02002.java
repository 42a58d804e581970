/*
 * Version 2025 step that removes the media player tables, columns and attributes along with the
 * background-image scraper configuration.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02002 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		return 2025;
	}

	@Override
	public void apply() {
		dropAttribute("cwMovieBgImage");
		dropColumn("SETTINGS", "PLAYER_ID");
		dropColumn("MOVIE", "PLAYER");
		dropTable("MEDIA_PLAYER");
		dropAttribute("cwDvdPlayer");
		// Only configurations named exactly 'Movie Background Image' are removed.
		runUpdateSQL("DELETE FROM SCRAPPER_CFG WHERE CONFIG_NAME IN ('Movie Background Image')");
	}

}
