/*
 * Reads three boolean switches from system properties on first use and caches each one, so later
 * changes to the properties are ignored. BooleanUtility converts the values, and the defaults are
 * N for cw.file.validate and cw.cleanup and Y for cw.db.fix.
 */
package com.mivalix.common;

public class SystemProperties
{
	private static SystemProperties sProps = new SystemProperties();
	private Boolean mValidateFiles = null;
	private Boolean mCleanupFiles = null;
	private Boolean mFixData = null;

	private SystemProperties()
	{
	}
	public static boolean isValidateFiles()
	{
		if (sProps.mValidateFiles == null)
		{
			sProps.mValidateFiles = BooleanUtility.toBool(System.getProperty("cw.file.validate", "N"));
		}
		return sProps.mValidateFiles;
	}

	public static boolean isFixData()
	{
		if (sProps.mFixData == null)
		{
			sProps.mFixData = BooleanUtility.toBool(System.getProperty("cw.db.fix", "Y"));
		}
		return sProps.mFixData;
	}

	public static boolean isCleanupEnabled()
	{
		if (sProps.mCleanupFiles == null)
		{
			sProps.mCleanupFiles = BooleanUtility.toBool(System.getProperty("cw.cleanup", "N"));
		}
		return sProps.mCleanupFiles;
	}
}
