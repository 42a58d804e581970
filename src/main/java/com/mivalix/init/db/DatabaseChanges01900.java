/*
 * Version 1900 step that widens episode DESCRIPTION to 10000 case-insensitive characters.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01900 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		return 1900;
	}

	@Override
	public void apply() {
		runUpdateSQL("ALTER TABLE MOVIE_EPISODE ALTER COLUMN DESCRIPTION VARCHAR_IGNORECASE(10000)");
	}

}
