/*
 * Version 1505 change that converts the "Scale Images" setting from a Y/N flag to the value
 * "1.00". It updates stored values that are null, Y or N, and also the definition's default when
 * that default is Y or N.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01505 extends DatabaseChanges {

	@Override
	public void apply() {
		runUpdateSQL(
				String.format( "UPDATE SETTING_VALUE v SET v.DISPLAY_VALUE='%s' WHERE (v.DISPLAY_VALUE IS NULL OR v.DISPLAY_VALUE in ('Y','N')) AND v.SETTING_DEFINITION_ID IN (SELECT ID FROM SETTING_DEFINITION d WHERE d.NAME = '%s')",
						"1.00", "Scale Images" ) );

		runUpdateSQL( String.format( "UPDATE SETTING_DEFINITION d SET DEFAULT_VALUE = '%s' WHERE d.NAME = '%s' AND DEFAULT_VALUE IN ('Y','N')",
				"1.00", "Scale Images" ) );
	}

	@Override
	public Integer getVersion() {
		return( 1505 );
	}

}
