/*
 * Version 2027 step that forces a rebuild of the shared web server's index. It turns empty
 * locations into NULL and introduces MOVIE.IS_PLAYABLE, which it backfills from movie and episode
 * locations.
 */
package com.mivalix.init.db;

import com.mivalix.init.Webserver;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02003 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		return 2027;
	}

	@Override
	public void apply() {
		Webserver.sWebserver.forceRebuildIndex();
		// Normalising empty strings to NULL lets the IS NOT NULL checks below treat blank
		// locations as missing.
		runUpdateSQL("UPDATE MOVIE M SET LOCATION = NULL WHERE LENGTH(LOCATION) = 0");
		runUpdateSQL("UPDATE MOVIE_EPISODE M SET LOCATION = NULL WHERE LENGTH(LOCATION) = 0");
		// The backfill runs only when addColumn returns true. For example, a movie with a NULL
		// location and one episode that has a location still becomes 'Y' through the second
		// update.
		if (addColumn("MOVIE", "IS_PLAYABLE", "CHAR(1)", false, "'N'")) {
			runUpdateSQL("UPDATE MOVIE M SET IS_PLAYABLE='Y' WHERE LOCATION IS NOT NULL");
			runUpdateSQL("UPDATE MOVIE M SET IS_PLAYABLE='Y' WHERE IS_PLAYABLE='N' AND EXISTS(SELECT LOCATION FROM MOVIE_EPISODE E WHERE E.LOCATION IS NOT NULL AND E.MOVIE_ID = M.ID)");
		}
	}

}
