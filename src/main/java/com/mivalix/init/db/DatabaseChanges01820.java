/*
 * Schema and data migration step for version 1820, built from helpers inherited from
 * DatabaseChanges. It moves 'layout' settings into 'style', widens the movie location columns, and
 * adds per-movie and per-person background, DVD/Blu-ray and user-filter columns. It also creates
 * the scraper configuration and per-user tables and clears out two retired scraper attributes.
 * Column defaults are passed as SQL literals, so text values carry their own quotes ('Y') and
 * numbers would not.
 */
package com.mivalix.init.db;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges01820 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		// This number is what identifies the step; the class name is not consulted here.
		return 1820;
	}

	@Override
	public void apply() {
		// Every setting definition in the old 'layout' category is moved into 'style', so no
		// 'layout' rows remain.
		runUpdateSQL("UPDATE SETTING_DEFINITION SET CATEGORY = 'style' WHERE CATEGORY = 'layout'");
		
		// The column is made nullable first, so the type change on the next line runs against a
		// column that already accepts NULL.
		runUpdateSQL("ALTER TABLE MOVIE ALTER COLUMN LOCATION SET NULL");
		runUpdateSQL("ALTER TABLE MOVIE ALTER COLUMN LOCATION VARCHAR_IGNORECASE(2000)");
		
		runUpdateSQL("ALTER TABLE MOVIE ALTER COLUMN BLU_RAY_LOCATION SET NULL");
		runUpdateSQL("ALTER TABLE MOVIE ALTER COLUMN BLU_RAY_LOCATION VARCHAR_IGNORECASE(2000)");
		
		// Pattern used throughout: table, column, type, a flag, then a default literal or null;
		// true is paired with no default everywhere in this method.
		addColumn("PLAY_HISTORY", "PART", "INT", true, null);
		
		addColumn("MOVIE", "BACKGROUND_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
		// Each background field has a companion *_USE_DEFAULT flag that starts at 'Y' and is not
		// nullable.
		addColumn("MOVIE", "BACKGROUND_COLOR_USE_DEFAULT", "CHAR(1)", false, "'Y'");
		addColumn("MOVIE", "BACKGROUND_IMAGE_PATH", "VARCHAR_IGNORECASE(255)", true, null);
		addColumn("MOVIE", "BACKGROUND_IMAGE_PATH_USE_DEFAULT", "CHAR(1)", false, "'Y'");
		
		addColumn("PERSON", "BACKGROUND_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
		addColumn("PERSON", "BACKGROUND_COLOR_USE_DEFAULT", "CHAR(1)", false, "'Y'");
		addColumn("PERSON", "BACKGROUND_IMAGE_PATH", "VARCHAR_IGNORECASE(255)", true, null);
		addColumn("PERSON", "BACKGROUND_IMAGE_PATH_USE_DEFAULT", "CHAR(1)", false, "'Y'");
		
		addColumn("APP_USER", "DISPLAY_1", "VARCHAR(20)", true, null);
		
		// No index statement is passed for this table, unlike MOVIE_APP_USER and APP_USER_LIST
		// further down.
		addTable("SCRAPPER_CFG",
				"CREATE TABLE SCRAPPER_CFG("
			+ 	"ID INT NOT NULL PRIMARY KEY,"
			+	"PERSON_ID INT NULL,"
			+	"MOVIE_ID INT NULL,"
			+	"CONFIG_NAME VARCHAR_IGNORECASE(30) NOT NULL,"
			+ 	"SCRAPPER_NAME VARCHAR_IGNORECASE(30) NOT NULL,"
			+	"SEQ_NUM INT NOT NULL,"
			+	"IS_ACTIVE CHAR(1) NOT NULL,"
			+	"CREATE_DATE DATETIME NOT NULL,"
			+   "UPDATE_DATE DATETIME NOT NULL)", null);
		// Both old scraper description tables are dropped once SCRAPPER_CFG exists.
		dropTable("SCRAPPER_ATTRIBUTE_DESC");
		dropTable("SCRAPPER_DESC");
		// Renames the old definition to the id SystemAttributes builds for that scraper, so its
		// attribute rows survive under the new name.
		runUpdateSQL("UPDATE ATTRIBUTE_DEFINITION SET NAME = '" + SystemAttributes.getScrapperID("Common Sense Media") + "' WHERE NAME='cwSID#Common Sense'");
		
		// Child-first cascade: movie links go first, and each parent level is deleted only if a
		// recount finds nothing left pointing at it. For example, if any MOVIE_ATTRIBUTE row
		// survives the delete, both the ATTRIBUTE rows and the definition are kept.
		runUpdateSQL("DELETE FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#AllMovie')");
		if (runCountSQL("SELECT COUNT(1) FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#AllMovie')") == 0) {
			runUpdateSQL("DELETE FROM ATTRIBUTE V WHERE V.ATTRIBUTE_DEFINITION_ID IN (SELECT ID FROM ATTRIBUTE_DEFINITION WHERE NAME='cwSID#AllMovie')");
			if (runCountSQL("SELECT COUNT(1) FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#AllMovie'") == 0) {
				runUpdateSQL("DELETE FROM ATTRIBUTE_DEFINITION A WHERE NAME='cwSID#AllMovie'");
			}
		}
		// Same three-level cascade as above, applied to the second retired attribute name.
		runUpdateSQL("DELETE FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#Yahoo! Movies')");
		if (runCountSQL("SELECT COUNT(1) FROM MOVIE_ATTRIBUTE MA WHERE MA.ATTRIBUTE_ID IN (SELECT A.ID FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#Yahoo! Movies')") == 0) {
			runUpdateSQL("DELETE FROM ATTRIBUTE V WHERE V.ATTRIBUTE_DEFINITION_ID IN (SELECT ID FROM ATTRIBUTE_DEFINITION WHERE NAME='cwSID#Yahoo! Movies')");
			if (runCountSQL("SELECT COUNT(1) FROM ATTRIBUTE A INNER JOIN ATTRIBUTE_DEFINITION AD ON A.ATTRIBUTE_DEFINITION_ID=AD.ID WHERE AD.NAME='cwSID#Yahoo! Movies'") == 0) {
				runUpdateSQL("DELETE FROM ATTRIBUTE_DEFINITION A WHERE NAME='cwSID#Yahoo! Movies'");
			}
		}
		
		// Per-disc playback options are added as nullable columns, so existing movies simply have
		// no values.
		addColumn("MOVIE", "DVD_AUDIO_TRACK", "INT", true, null);
		addColumn("MOVIE", "DVD_SUBTITLE_TRACK", "INT", true, null);
		addColumn("MOVIE", "DVD_DEINTERLACE", "VARCHAR_IGNORECASE(20)", true, null);
		addColumn("MOVIE", "DVD_CROP", "VARCHAR_IGNORECASE(10)", true, null);
		addColumn("MOVIE", "DVD_ASPECT_RATIO", "VARCHAR_IGNORECASE(10)", true, null);

		addColumn("MOVIE", "BLU_RAY_AUDIO_TRACK", "INT", true, null);
		addColumn("MOVIE", "BLU_RAY_SUBTITLE_TRACK", "INT", true, null);
		addColumn("MOVIE", "BLU_RAY_DEINTERLACE", "VARCHAR_IGNORECASE(20)", true, null);
		addColumn("MOVIE", "BLU_RAY_CROP", "VARCHAR_IGNORECASE(10)", true, null);
		addColumn("MOVIE", "BLU_RAY_ASPECT_RATIO", "VARCHAR_IGNORECASE(10)", true, null);

		// Episodes get the same DVD and Blu-ray fields as movies, with matching types and lengths.
		addColumn("MOVIE_EPISODE", "DVD_AUDIO_TRACK", "INT", true, null);
		addColumn("MOVIE_EPISODE", "DVD_SUBTITLE_TRACK", "INT", true, null);
		addColumn("MOVIE_EPISODE", "DVD_DEINTERLACE", "VARCHAR_IGNORECASE(20)", true, null);
		addColumn("MOVIE_EPISODE", "DVD_CROP", "VARCHAR_IGNORECASE(10)", true, null);
		addColumn("MOVIE_EPISODE", "DVD_ASPECT_RATIO", "VARCHAR_IGNORECASE(10)", true, null);

		addColumn("MOVIE_EPISODE", "BLU_RAY_AUDIO_TRACK", "INT", true, null);
		addColumn("MOVIE_EPISODE", "BLU_RAY_SUBTITLE_TRACK", "INT", true, null);
		addColumn("MOVIE_EPISODE", "BLU_RAY_DEINTERLACE", "VARCHAR_IGNORECASE(20)", true, null);
		addColumn("MOVIE_EPISODE", "BLU_RAY_CROP", "VARCHAR_IGNORECASE(10)", true, null);
		addColumn("MOVIE_EPISODE", "BLU_RAY_ASPECT_RATIO", "VARCHAR_IGNORECASE(10)", true, null);
		
		addColumn("LIST", "SPECIAL_SORT", "VARCHAR_IGNORECASE(25)", true, null);
		
		addColumn("LOCATION_FILTER", "SEQ_NUM", "INT", true, null);
		
		// Not nullable, with 'N' as the default, so episodes start out included in imports.
		addColumn("MOVIE_EPISODE", "EXCLUDE_FROM_IMPORT", "CHAR(1)", false, "'N'");

		// The third argument creates an index leading with APP_USER_ID, for lookups by user.
		addTable("MOVIE_APP_USER",
				"CREATE TABLE MOVIE_APP_USER(MOVIE_ID INT NOT NULL, APP_USER_ID INT NOT NULL)",
				"CREATE INDEX MOVIE_APP_USER_IDX1 ON MOVIE_APP_USER(APP_USER_ID, MOVIE_ID)");
		addTable("APP_USER_LIST",
				"CREATE TABLE APP_USER_LIST(ID INT NOT NULL PRIMARY KEY,APP_USER_ID INT NOT NULL,LIST_ID INT NOT NULL)",
				"CREATE INDEX APP_USER_LIST_IDX1 ON APP_USER_LIST(APP_USER_ID, LIST_ID)");
		// Starts at 'N' for every user.
		addColumn("APP_USER", "IS_FILTERED", "CHAR(1)", false, "'N'");
		
		addColumn("EXTRACT_RULE", "IS_ENABLED", "CHAR(1)", false, "'Y'");
		// Both rule flags default to 'Y', so existing extract rules come out enabled and marked as
		// system rules.
		addColumn("EXTRACT_RULE", "IS_SYSTEM", "CHAR(1)", false, "'Y'");
	}

}
