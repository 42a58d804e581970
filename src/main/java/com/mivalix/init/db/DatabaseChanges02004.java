/*
 * Version 2030 step that replaces 'auto' HLS quality with 'veryhigh' and adds the global and
 * per-user play-history and progress-bar switches.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02004 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		return 2030;
	}

	@Override
	public void apply() {
		runUpdateSQL("UPDATE settings SET HLS_STREAM_QUALITY = 'veryhigh' WHERE HLS_STREAM_QUALITY='auto'");
		
		addColumn("SETTINGS", "IS_ALLOW_CLEAR_PLAY_HISTORY", "CHAR(1)", false, "'Y'");
		// The per-user copies are nullable with no default, while the SETTINGS columns have a 'Y'
		// default.
		addColumn("APP_USER", "IS_ALLOW_CLEAR_PLAY_HISTORY", "CHAR(1)", true, null);

		// Unlike the column above, this one is nullable yet still has a 'Y' default.
		addColumn("SETTINGS", "IS_SHOW_PCT_COMPLETE_PROGRESS_BAR", "CHAR(1)", true, "'Y'");
		addColumn("APP_USER", "IS_SHOW_PCT_COMPLETE_PROGRESS_BAR", "CHAR(1)", true, null);
	}

}
