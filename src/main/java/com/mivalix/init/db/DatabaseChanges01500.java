/*
 * Version 1500 change that adds three SETTING_DEFINITION columns if they are absent. The defaults
 * are written inside the type string, so the separate default argument is null.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01500 extends DatabaseChanges {

	@Override
	public void apply() {
		addColumn( "SETTING_DEFINITION", "IS_REQUIRED", "CHAR(1) DEFAULT 'Y'", false, null );
		addColumn( "SETTING_DEFINITION", "IS_SUPPORT_DEFAULT_SETTINGS", "CHAR(1) DEFAULT 'Y'", false, null );
		addColumn( "SETTING_DEFINITION", "MAX_LENGTH", "INTEGER", true, null );
	}

	@Override
	public Integer getVersion() {
		return( 1500 );
	}

}
