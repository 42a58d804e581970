/*
 * Upgrades the database schema and its data in one run of apply. It first widens and encrypts
 * stored passwords when a PASSWORD column is shorter than 100 characters. Then, only while
 * SETTING_LIST still exists, it reads the old list assignments into maps keyed by list id and
 * splits them into global and per-user sets. It applies many column, table and setting changes,
 * writes APP_USER_LIST rows from those maps, and drops the old setting tables. The map fields are
 * filled and used only inside that branch; the steps after it drop the job tables, add a SETTINGS
 * column and remove duplicate sort-attribute rows.
 */
package com.mivalix.init.db;

import com.mivalix.common.DateUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.domain.stream.StreamQuality;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Spring-managed component. The SQL helpers that apply calls (select, runUpdateSQL, addColumn,
 * dropColumn, changeColumnType and the rest) are inherited, since none are defined here.
 */
@Component
public class DatabaseChanges02000 extends DatabaseChanges {

    /**
     * Lists tied to a 'Default' or 'Office' setting value, keyed by list id. After the merge in
     * apply it also holds every list that had neither a global nor a user assignment.
     */
    private Map<Long, MovieListCvt> mGlobalMovieLists;
    /**
     * Every list referenced by SETTING_LIST. It is trimmed to the unassigned ones, which are then
     * merged into the global map.
     */
    private Map<Long, MovieListCvt> mAllMovieLists;
    /**
     * User-assigned lists keyed by list id, so when one list belongs to several users only the
     * last row put survives. Entries that are also global are removed before the inserts.
     */
    private Map<Long, MovieListCvt> mUserMovieLists;
    /**
     * Global lists in ascending SEQ_NUM order; each user gets one APP_USER_LIST row per entry, in
     * this order.
     */
    private List<MovieListCvt> mSortedGlobalMovieLists;

    /**
     * Runs every step in a fixed order; later steps rely on columns, tables and field maps
     * prepared by earlier ones.
     */
    @Override
    public void apply() {
        // Convert APP_USER password if necessary
        if (queryForInteger("SELECT COUNT(1) FROM INFORMATION_SCHEMA.COLUMNS WHERE COLUMN_NAME='PASSWORD' AND CHARACTER_MAXIMUM_LENGTH<100") > 0) {
            // Encrypt user's passwords
            List<UserCvt> aUsers = select("SELECT ID, PASSWORD FROM APP_USER",
                new RowMapper<UserCvt>() {
                public UserCvt mapRow(ResultSet rs, int rowNum) throws SQLException {
                    UserCvt s = new UserCvt(
                        rs.getLong("ID"),
                        rs.getString("PASSWORD"));
                    return s;
                }});
            // The plain values are already held in aUsers, and the column is widened before any
            // update writes an encrypted value, so each encrypted string goes into the
            // VARCHAR(100) column.
            changeColumnType("APP_USER", "PASSWORD", "VARCHAR(100)");
            // One UPDATE per user, keyed by ID, replacing the stored value with
            // StringUtility.encrypt of the value read before the widening.
            for (UserCvt aUser : aUsers) {
                StringBuilder b = new StringBuilder();
                b.append("UPDATE APP_USER SET PASSWORD='");
                b.append(StringUtility.encrypt(aUser.getPassword()));
                b.append("' WHERE ID=");
                b.append(aUser.getUserId());
                runUpdateSQL(b.toString());
            }
        }
        // Movie list conversion
        if (tableExists("SETTING_LIST")) {
            // Rows here get disabled=false, no user and SEQ_NUM 10000. After the merge they sort
            // behind any global list whose SEQ_NUM is lower, e.g. 3 and 7 come before 10000.
            mAllMovieLists = toListIdMovieListCvt(
                select("SELECT DISTINCT l.ID, l.LABEL FROM LIST l INNER JOIN SETTING_LIST sl ON l.ID = sl.LIST_ID",
            		new RowMapper<MovieListCvt>() {
                public MovieListCvt mapRow(ResultSet rs, int rowNum) throws SQLException {
                    MovieListCvt s = new MovieListCvt(
                        rs.getLong("ID"),
                        false,
                        null,
                        10000);
                    return s;
                }}));
            // Grouping is by list and DISABLED with MAX(SEQ_NUM), so a list seen with both 'Y' and
            // 'N' yields two rows. Example: (5,'N',3) and (5,'Y',7); toListIdMovieListCvt keeps
            // whichever it puts last.
            mGlobalMovieLists = toListIdMovieListCvt(
                select("SELECT DISTINCT l.ID,l.LABEL,'Default' DISPLAY_VALUE,sl.DISABLED,max(sl.SEQ_NUM) SEQ_NUM FROM LIST l INNER JOIN " +
                       "SETTING_LIST sl ON l.ID=sl.LIST_ID INNER JOIN SETTING_VALUE sv ON sl.SETTING_VALUE_ID=sv.ID AND (sv.DISPLAY_VALUE='Default' "+
                		" OR sv.DISPLAY_VALUE='Office') group by l.ID,l.LABEL,'Default',sl.DISABLED",
                        new RowMapper<MovieListCvt>() {
                	        public MovieListCvt mapRow(ResultSet rs, int rowNum) throws SQLException {
                    	            // DISABLED must be non-null for equals to run; 'Y' becomes
                    	            // true and any other text false.
                    	            MovieListCvt s = new MovieListCvt(
                        	        	rs.getLong("ID"),
                        	            rs.getString("DISABLED").equals("Y"),
                        	            null,
                        	            rs.getInt("SEQ_NUM"));
                    	            return s;
                	        }
	                }));
            // Each row ties a list to one user. The list's SETTING_VALUE.HOSTNAME is converted to
            // BIGINT and matched to the display setting id that the user's DISPLAY_1 names, so
            // both text columns must hold numbers for CONVERT to work.
            mUserMovieLists =  toListIdMovieListCvt(
                select("SELECT DISTINCT l.ID , l.LABEL, u.USER_ID, u.NAME, sl.DISABLED,sl.SEQ_NUM FROM LIST l INNER JOIN SETTING_LIST sl ON l.ID = sl.LIST_ID"+
                		" INNER JOIN SETTING_VALUE sv ON sl.SETTING_VALUE_ID = sv.ID INNER JOIN (SELECT sv.ID, sv.DISPLAY_VALUE, u.ID as USER_ID, u.NAME FROM"+
                		" APP_USER u INNER JOIN SETTING_VALUE sv ON CONVERT(u.DISPLAY_1, BIGINT) = sv.ID) u ON u.ID = CONVERT(sv.HOSTNAME,BIGINT)",
                                new RowMapper<MovieListCvt>() {
            	        	    public MovieListCvt mapRow(ResultSet rs, int rowNum) throws SQLException {
            	        		MovieListCvt s = new MovieListCvt(
            	        	    	    rs.getLong("ID"),
            	          	    	    rs.getString("DISABLED").equals("Y"),
            	          	    	    rs.getLong("USER_ID"),
            	          	    	    rs.getInt("SEQ_NUM"));
                    	    return s;
		                }
		                
                    }));
            
	    // Remove any lists that are in the global or user list of lists from the "all" list 
	    Iterator<Map.Entry<Long, MovieListCvt>> i = mAllMovieLists.entrySet().iterator();
	    // Iterator.remove deletes entries during the walk without a
	    // ConcurrentModificationException. What remains are lists with no global or user
	    // assignment.
	    while (i.hasNext()) {
		Map.Entry<Long, MovieListCvt> e = i.next();
		if (mGlobalMovieLists.containsKey(e.getKey()) || mUserMovieLists.containsKey(e.getKey())) {
		    i.remove();
		}
	    }

	    // Set the global lists to contain the global lists and any lists from all movie lists
	    mGlobalMovieLists.putAll(mAllMovieLists);

	    // Any id now in the global map leaves the user map. Global wins, so each list id ends up
	    // in exactly one of the two maps.
	    Iterator<Map.Entry<Long, MovieListCvt>> i1 = mUserMovieLists.entrySet().iterator();
	    while (i1.hasNext()) {
		Map.Entry<Long, MovieListCvt> e = i1.next();
		if (mGlobalMovieLists.containsKey(e.getKey())) {
		    i1.remove();
		}
	    }

	    // A copy of the values is sorted; the global map itself stays keyed by id for the
	    // IS_GLOBAL updates later.
	    mSortedGlobalMovieLists = new ArrayList<MovieListCvt>(mGlobalMovieLists.values());
	    Collections.sort(mSortedGlobalMovieLists, new Comparator<MovieListCvt>() {
		    public int compare(MovieListCvt o1, MovieListCvt o2) {
			// rs.getInt returns 0 for SQL NULL, so SEQ_NUM is never null here and the subtraction
			// cannot throw. Collections.sort is stable, so equal numbers keep the HashMap's
			// iteration order.
			return o1.getSeqNum() - o2.getSeqNum();
		    }});
            
            // URL goes first; only MOVIE_IMAGE.LOCATION is read below, for the cover copy.
            dropColumn("MOVIE_IMAGE", "URL");
            // The cover copy runs only when addColumn returns true. It takes the LOCATION of the
            // image with ORDINAL 1, or NULL when a movie has none.
            if (addColumn("MOVIE", "COVER_LOCATION", "VARCHAR_IGNORECASE(255)", true, null)) {
                runUpdateSQL("UPDATE MOVIE M SET COVER_LOCATION=(SELECT LOCATION FROM MOVIE_IMAGE MI WHERE MI.MOVIE_ID=M.ID AND MI.ORDINAL=1)");
            }
            // Blu-ray values fill the DVD columns only where LOCATION is empty and a Blu-ray
            // location exists. This must run before the BLU_RAY_* columns are dropped and the
            // DVD_* columns renamed below. The MOVIE column check gates both updates.
            if (columnExists("MOVIE", "BLU_RAY_LOCATION")) {
                runUpdateSQL("UPDATE MOVIE SET LOCATION=BLU_RAY_LOCATION,DVD_OPTIONS=BLU_RAY_OPTIONS,DVD_AUDIO_TRACK=BLU_RAY_AUDIO_TRACK,"+
                             "DVD_SUBTITLE_TRACK=BLU_RAY_SUBTITLE_TRACK,DVD_DEINTERLACE=BLU_RAY_DEINTERLACE,DVD_CROP=BLU_RAY_CROP,DVD_ASPECT_RATIO="+
                             "BLU_RAY_ASPECT_RATIO,DVD_PLAYER=BLU_RAY_PLAYER WHERE LOCATION IS NULL AND BLU_RAY_LOCATION IS NOT NULL");
        	// Same copy for episodes, without the player column, which is not in the episode
        	// update.
        	runUpdateSQL("UPDATE MOVIE_EPISODE SET LOCATION=BLU_RAY_LOCATION,DVD_OPTIONS=BLU_RAY_OPTIONS,DVD_AUDIO_TRACK=BLU_RAY_AUDIO_TRACK,"+
                             "DVD_SUBTITLE_TRACK=BLU_RAY_SUBTITLE_TRACK,DVD_DEINTERLACE=BLU_RAY_DEINTERLACE,DVD_CROP=BLU_RAY_CROP,DVD_ASPECT_RATIO="+
                             "BLU_RAY_ASPECT_RATIO WHERE LOCATION IS NULL AND BLU_RAY_LOCATION IS NOT NULL");
            }

            // Drop unused attributes
            dropAttribute("cwBluRayPlayer");
            dropAttribute("cwBluRayLocation");
            dropAttribute("cwBluRayOptions");
            dropAttribute("cwUPC");
                
            // Setting definitions
            runUpdateSQL("DELETE FROM SETTING_VALUE WHERE SETTING_DEFINITION_ID IN "+
                         "(SELECT ID FROM SETTING_DEFINITION WHERE NAME IN ('Cast Image Width','Show Movie Images In Person Details',"+
                         "'Show Cast Images in Movie Details','Movie Image Width', 'Vertical Alignment','Special Effects','Blu-Ray Options',"+
                         "'Blu-Ray Cache','Blu-Ray Default Player','Home Page Background Image','Format Preference','Show HD Logo',"+
                         "'Movie Detail Page Background Color','Movie Detail Page Background Image',"+
                         "'Person Detail Page Background Color','Person Detail Page Background Image','Search Results Page Background Color',"+
                         "'Search Results Page Background Image','Allow Clear Play History','Remote Controller',"+
                         "'Ignore Play History','Scale Images','Import Persons on Save','Cleanup Unused Items'))");
            // Values are deleted first (above) because their subquery finds definitions by name.
            // Deleting the definitions first would leave the values with nothing to match.
            runUpdateSQL("DELETE FROM SETTING_DEFINITION WHERE NAME IN ('Cast Image Width','Show Movie Images In Person Details',"+
                         "'Show Cast Images in Movie Details','Movie Image Width', 'Vertical Alignment','Special Effects','Blu-Ray Options',"+
                         "'Blu-Ray Cache','Blu-Ray Default Player','Home Page Background Image','Format Preference','Show HD Logo',"+
                         "'Movie Detail Page Background Color','Movie Detail Page Background Image',"+
                         "'Person Detail Page Background Color','Person Detail Page Background Image','Search Results Page Background Color',"+
                         "'Search Results Page Background Image','Allow Clear Play History','Remote Controller',"+
                         "'Ignore Play History','Scale Images','Import Persons on Save','Cleanup Unused Items')");
            
            // Unused jobs
            runUpdateSQL("DELETE FROM JOB_PARAM WHERE CODE='LCP2'");
            // Parameters of the 'LCP2' job code are removed from both job parameter tables; the
            // tables themselves are dropped after the branch.
            runUpdateSQL("DELETE FROM JOB_DESC_PARAM WHERE CODE='LCP2'");

            // Drop Obsolete columns
            dropColumn("MOVIE", "BLU_RAY_OPTIONS");
            dropColumn("MOVIE", "BLU_RAY_LOCATION");
            dropColumn("MOVIE", "BLU_RAY_AUDIO_TRACK");
            dropColumn("MOVIE", "BLU_RAY_SUBTITLE_TRACK");
            dropColumn("MOVIE", "BLU_RAY_DEINTERLACE");
            dropColumn("MOVIE", "BLU_RAY_CROP");
            dropColumn("MOVIE", "BLU_RAY_ASPECT_RATIO");
            dropColumn("MOVIE", "BLU_RAY_PLAYER");

            // Old background columns of MOVIE; the color columns added next take their place on
            // the detail screen data.
            dropColumn("MOVIE", "BACKGROUND_COLOR_USE_DEFAULT");
            dropColumn("MOVIE", "BACKGROUND_IMAGE_PATH");
            dropColumn("MOVIE", "BACKGROUND_IMAGE_PATH_USE_DEFAULT");
            dropColumn("MOVIE", "BACKGROUND_COLOR_USE_DEFAULT");
            dropColumn("MOVIE", "VIDEO_RELEASE_DATE");
            dropColumn("MOVIE", "UPC_CODE");

            // Eight nullable color columns with no default, so existing movies start with NULL in
            // each.
            addColumn("MOVIE", "PRIMARY_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "SECONDARY_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "BUTTON_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "BUTTON_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "ROW_ODD_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "ROW_EVEN_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "ROW_BORDER_LIGHT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("MOVIE", "ROW_BORDER_DARK_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            // The rename comes after the Blu-ray copy, so copied values carry over under the new
            // names.
            renameColumn("MOVIE", "DVD_OPTIONS", "VLC_OPTIONS");
            renameColumn("MOVIE", "DVD_AUDIO_TRACK", "AUDIO_TRACK");
            renameColumn("MOVIE", "DVD_SUBTITLE_TRACK", "SUBTITLE_TRACK");
            renameColumn("MOVIE", "DVD_DEINTERLACE", "DEINTERLACE");
            renameColumn("MOVIE", "DVD_CROP", "CROP");
            renameColumn("MOVIE", "DVD_ASPECT_RATIO", "ASPECT_RATIO");
            renameColumn("MOVIE", "DVD_PLAYER", "PLAYER");

            // Episodes follow the same drop-then-rename pattern as MOVIE, without a player column.
            dropColumn("MOVIE_EPISODE", "BLU_RAY_OPTIONS");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_LOCATION");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_AUDIO_TRACK");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_SUBTITLE_TRACK");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_DEINTERLACE");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_CROP");
            dropColumn("MOVIE_EPISODE", "BLU_RAY_ASPECT_RATIO");
            renameColumn("MOVIE_EPISODE", "DVD_OPTIONS", "VLC_OPTIONS");
            renameColumn("MOVIE_EPISODE", "DVD_AUDIO_TRACK", "AUDIO_TRACK");
            renameColumn("MOVIE_EPISODE", "DVD_SUBTITLE_TRACK", "SUBTITLE_TRACK");
            renameColumn("MOVIE_EPISODE", "DVD_DEINTERLACE", "DEINTERLACE");
            renameColumn("MOVIE_EPISODE", "DVD_CROP", "CROP");
            renameColumn("MOVIE_EPISODE", "DVD_ASPECT_RATIO", "ASPECT_RATIO");
            
            dropColumn("EXTRACT_RULE", "IS_BLU_RAY_GROUP");
            
            // PERSON gets the same background drops and the same eight color columns as MOVIE.
            dropColumn("PERSON", "BACKGROUND_COLOR_USE_DEFAULT");
            dropColumn("PERSON", "BACKGROUND_IMAGE_PATH_USE_DEFAULT");
            dropColumn("PERSON", "BACKGROUND_IMAGE_PATH");
            addColumn("PERSON", "PRIMARY_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "SECONDARY_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "BUTTON_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "BUTTON_TEXT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "ROW_ODD_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "ROW_EVEN_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "ROW_BORDER_LIGHT_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("PERSON", "ROW_BORDER_DARK_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            
            // Image sizes are added nullable, so existing image rows have no width or height until
            // something sets them.
            addColumn("MOVIE_IMAGE", "WIDTH", "INT", true, null);
            addColumn("MOVIE_IMAGE", "HEIGHT", "INT", true, null);
            addColumn("PERSON_IMAGE", "WIDTH", "INT", true, null);
            addColumn("PERSON_IMAGE", "HEIGHT", "INT", true, null);
            
            // Add MEDIA_PLAYER system field
            addColumn("MEDIA_PLAYER", "IS_SYSTEM", "CHAR(1)", false, "'N'");
            // addColumn is given the default 'N'; only the player with ID 1 is marked 'Y' here.
            runUpdateSQL("UPDATE MEDIA_PLAYER SET IS_SYSTEM='Y' WHERE ID=1");
            
            // Only the lowest matching id among lists labelled 'Just Added' that appear in
            // SETTING_LIST is renamed. The > 0 test gates the update.
            int aListId = queryForInteger("SELECT MIN(L.ID) FROM LIST L INNER JOIN SETTING_LIST SL ON L.ID = SL.LIST_ID WHERE L.LABEL='Just Added'");
            if (aListId > 0) {
                runUpdateSQL("UPDATE LIST SET LABEL='Recently Added' WHERE ID="+aListId); 
            }
            aListId = queryForInteger("SELECT MIN(L.ID) FROM LIST L INNER JOIN SETTING_LIST SL ON L.ID = SL.LIST_ID WHERE L.LABEL='Video Release'");
            if (aListId > 0) {
                // The list row and its SETTING_LIST links are both removed, so no link points at
                // the deleted list.
                runUpdateSQL("DELETE FROM LIST WHERE ID="+aListId); 
                runUpdateSQL("DELETE FROM SETTING_LIST WHERE LIST_ID="+aListId); 
            }

            // Drop unused attributes
            dropAttribute("cwVideoRelease");
            dropAttribute("cwYahooCriticRating");
            dropAttribute("cwYahooUserRating");

            // Scraper configurations for the two rating and release attributes dropped above are
            // removed with them.
            runUpdateSQL("DELETE FROM SCRAPPER_CFG S WHERE S.CONFIG_NAME IN ('Yahoo! Rating','Video Release Date')");
            
            // Convert special sort to random sort
            addColumn("LIST", "RANDOM_SORT", "CHAR(1)", false, "'N'");
            // The values are copied before the old column is dropped. The existence check skips
            // both when SPECIAL_SORT is already gone.
            if (columnExists("LIST", "SPECIAL_SORT")) {
        	runUpdateSQL("UPDATE LIST SET RANDOM_SORT='Y' WHERE SPECIAL_SORT='Random'");
        	dropColumn("LIST", "SPECIAL_SORT");
            }
            
            // Drop unused tables
            dropTable("TASK");
            dropTable("LAYOUT_ITEM");
            dropTable("LAYOUT");

            // Convert PLAY_HISTORY to VIEW_HISTORY
            dropTable("PLAY_HISTORY");
            // VIEW_HISTORY starts empty, since no rows are copied from PLAY_HISTORY before it is
            // dropped. The unique index allows one row per user, movie and episode.
            addTable("VIEW_HISTORY","CREATE TABLE VIEW_HISTORY("+
                                "ID BIGINT NOT NULL PRIMARY KEY,"+
                                "APP_USER_ID BIGINT NOT NULL,"+
                                "MOVIE_ID BIGINT NOT NULL,"+
                                "EPISODE_ID BIGINT NULL,"+
                                "PART INT NULL,"+
                                "POSITION INT NULL,"+
                                "TOTAL_TIME INT NULL,"+
                                "CREATE_DATE DATETIME NOT NULL,"+
                                "UPDATE_DATE DATETIME NOT NULL)",
                     "CREATE UNIQUE INDEX VIEW_HISTORY_IDX ON VIEW_HISTORY(APP_USER_ID, MOVIE_ID, EPISODE_ID)");
            
            // Rename setting types
            runUpdateSQL("UPDATE SETTING_DEFINITION SET NAME = 'Default Media Player' WHERE NAME = 'DVD Default Player'");
            // The rename to 'Default Media Player' above is what lets convertSettings find the
            // player default under that name.
            runUpdateSQL("UPDATE SETTING_DEFINITION SET NAME = 'VLC Options' WHERE NAME = 'DVD Options'");
            runUpdateSQL("UPDATE SETTING_DEFINITION SET NAME = 'VLC Video Cache' WHERE NAME = 'DVD Cache'");
            
            // Drop Columns
            if (dropColumn("MOVIE", "YAHOO_CRITIC_RATING")) {
                // YAHOO_USER_RATING is dropped only when the drop of YAHOO_CRITIC_RATING returns
                // true.
                dropColumn("MOVIE", "YAHOO_USER_RATING");
            }
            
            // SETTING TABLES
            renameColumn("SETTING_DEFINITION", "IS_SUPPORT_DISPLAY_OVERRIDE", "IS_SUPPORT_USER_OVERRIDE");
            // Every existing value gets APP_USER_ID 0 from this default.
            // convertDisplaySettingsToUserSettings depends on that when it deletes all rows still
            // at 0, so this column must exist before that call.
            addColumn("SETTING_VALUE", "APP_USER_ID", "INT", false, "0");
            
            // Needs the 'Display Name' definition, APP_USER.DISPLAY_1 and SETTING_VALUE, all still
            // present at this point.
            convertDisplaySettingsToUserSettings();
            
            // Widens id and foreign-key columns across the schema, including setting and job
            // tables that are dropped later.
            convertToBigInt();

            // SETTINGS is created without an index (null) and receives its one row from
            // convertSettings.
            addTable("SETTINGS", 
                     "CREATE TABLE SETTINGS("+
                     "ID BIGINT NOT NULL PRIMARY KEY,"+
                     "PLAYER_ID BIGINT NOT NULL,"+
                     "MAX_CAST INT NOT NULL,"+
                     "RELEASE_DATE_CTRY_PREF VARCHAR_IGNORECASE(50) NOT NULL,"+
                     "URL_PORT INT NOT NULL,"+
                     "IS_HIDE_IMAGELESS_CAST CHAR(1) NOT NULL,"+
                     "IS_HIDE_EXTERNAL_LINKS CHAR(1) NOT NULL,"+
                     "HOME_PAGE_BG_COLOR VARCHAR_IGNORECASE(8) NULL,"+
                     "LOGIN_PAGE_BG_COLOR VARCHAR_IGNORECASE(8) NULL,"+
                     "LOGIN_PAGE_BG_IMAGE VARCHAR_IGNORECASE(30) NULL,"+
                     "LOGIN_PAGE_WELCOME_MSG VARCHAR_IGNORECASE(255) NULL,"+
                     "MOVIE_SEARCH_LIMIT INT NOT NULL,"+
                     "IS_ACCESS_MEDIA_THROUGH_SERVER CHAR(1) NOT NULL,"+
                     "SUBTITLE_PATTERNS VARCHAR_IGNORECASE(255) NULL,"+
                     "SUBTITLE_SUBDIRECTORIES VARCHAR_IGNORECASE(255) NULL,"+
                     "HLS_AUDIO_GAIN INT NOT NULL,"+
                     "HLS_SEGMENT_DURATION INT NOT NULL,"+
                     "HLS_SEGMENT_TRANSCODE_LIMIT INT NOT NULL,"+
                     "HLS_STREAM_QUALITY VARCHAR_IGNORECASE(10) NOT NULL,"+
                     "IS_USE_USERS CHAR(1) NOT NULL,"+
                     "IS_IMPORT_MOVIE_INFO CHAR(1) NOT NULL, "+
                     "IMPORT_MOVIE_INCREMENT INT NOT NULL,"+
                     "CREATE_DATE DATETIME NOT NULL,"+
                     "UPDATE_DATE DATETIME NOT NULL)",
                     null);
            
            // Reads SETTING_DEFINITION defaults, so it must run before that table is dropped at
            // the end of the branch.
            convertSettings();
            
            // LIST_FILTER TABLES
            dropColumn("LOCATION_FILTER", "DIRECTORY");
            
            // APP_USER_LIST
            renameTable("APP_USER_LIST", "FILTERED_APP_USER_LIST");
            // After the rename, the old index keeps the name APP_USER_LIST_IDX1. It is dropped and
            // recreated under a new name so the new APP_USER_LIST below can reuse that index name.
            dropIndex("APP_USER_LIST_IDX1");
            runUpdateSQL("CREATE INDEX FILTERED_APP_USER_LIST_IDX1 ON FILTERED_APP_USER_LIST(APP_USER_ID, LIST_ID)");
            
            // Creates the new APP_USER_LIST with sequence, disabled flag, user and list columns,
            // plus its index. The insert loops below fill it.
            addTable("USER_LIST", 
                                     "CREATE TABLE APP_USER_LIST("+
                                       "ID BIGINT NOT NULL PRIMARY KEY,"+
                                       "SEQ_NUM INT NOT NULL,"+
                                       "APP_USER_ID BIGINT NOT NULL,"+
                                       "DISABLED CHAR(1) NOT NULL,"+
                                       "LIST_ID BIGINT NOT NULL)",
                                       "CREATE INDEX APP_USER_LIST_IDX1 ON APP_USER_LIST(APP_USER_ID, LIST_ID)");
            addColumn("LIST", "IS_SYSTEM", "CHAR(1)", false, "'N'");
            // A list becomes a system list when any of its SETTING_LIST rows has IS_SYSTEM='Y'.
            runUpdateSQL("UPDATE LIST SET IS_SYSTEM='Y' WHERE ID IN (SELECT DISTINCT LIST_ID FROM SETTING_LIST WHERE IS_SYSTEM='Y')");
            addColumn("LIST", "IS_GLOBAL", "CHAR(1)", false, "'N'");
            // One UPDATE per id in the merged global map, which includes the lists that had no
            // assignment.
            for (Long l : mGlobalMovieLists.keySet()) {
        	runUpdateSQL("UPDATE LIST SET IS_GLOBAL='Y' WHERE ID="+l);
            }
            
            // FOR MOVIE LISTS CONVERSION TO DATABASE OBJECTS
            dropColumn("APP_USER", "ALLOW_VIEW_SETTINGS");
            dropColumn("APP_USER", "ALLOW_MODIFY_SETTINGS");
            dropColumn("APP_USER", "ALLOW_VIEW_MAINTENANCE");
            dropColumn("APP_USER", "ALLOW_MODIFY_MAINTENANCE");
            dropColumn("APP_USER", "ALLOW_MODIFY_MOVIE");
            dropColumn("APP_USER", "IS_AUTO_LOGIN");
            // These per-user columns share names and types with SETTINGS columns. All are nullable
            // without a default except IS_HIDE_MEDIA_FILE, which defaults to 'N'.
            addColumn("APP_USER", "MOVIE_SEARCH_LIMIT", "INT", true, null);
            addColumn("APP_USER", "PLAYER_ID", "BIGINT", true, null);
            addColumn("APP_USER", "IS_HIDE_MEDIA_FILE", "CHAR(1)", false, "'N'");
            addColumn("APP_USER", "IS_HIDE_IMAGELESS_CAST", "CHAR(1)", true, null);
            addColumn("APP_USER", "IS_HIDE_EXTERNAL_LINKS", "CHAR(1)", true, null);
            addColumn("APP_USER", "HOME_PAGE_BG_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
            addColumn("APP_USER", "IS_ACCESS_MEDIA_THROUGH_SERVER", "CHAR(1)", true, null);
            addColumn("APP_USER", "HLS_AUDIO_GAIN", "INT", true, null);
            addColumn("APP_USER", "HLS_SEGMENT_DURATION", "INT", true, null);
            addColumn("APP_USER", "HLS_SEGMENT_TRANSCODE_LIMIT", "INT", true, null);
            addColumn("APP_USER", "HLS_STREAM_QUALITY", "VARCHAR_IGNORECASE(10)", true, null);
            
            // seqNum is shared by both insert loops and never resets per user, so global rows are
            // numbered after every user row. Example: 2 user lists, 3 global lists and 4 users
            // give user rows 1–2 and global rows 3–14.
            int seqNum = 0;
            for (MovieListCvt aML : mUserMovieLists.values()) {
        	StringBuilder b = new StringBuilder();
        	b.append("INSERT INTO APP_USER_LIST(ID,SEQ_NUM,DISABLED,LIST_ID,APP_USER_ID) VALUES(");
        	// Each row gets a fresh id from getNextSuid.
        	b.append(getNextSuid("APP_USER_LIST"));
        	b.append(",");
        	b.append(++seqNum);
        	b.append(",");
        	// The old disabled flag is kept for user lists; global rows below are always written
        	// with 'N'.
        	b.append(aML.isDisabled() ? "'Y'" : "'N'");
        	b.append(",");
        	b.append(aML.getListId());
        	b.append(",");
        	// The map is keyed by list id, so each user list gets exactly one row, owned by the
        	// user from the row that was kept.
        	b.append(aML.getUserId());
        	b.append(")");
        	runUpdateSQL(b.toString());
            }
            
            // Only IDs are read, through the one-argument constructor, so getPassword is null for
            // these objects.
            List<UserCvt> aUsers = select("SELECT DISTINCT ID FROM APP_USER", new RowMapper<UserCvt>() {
                public UserCvt mapRow(ResultSet rs, int rowNum) throws SQLException {
                    UserCvt s = new UserCvt(
                       rs.getLong("ID"));
                    return s;
                }});
            
            // The outer loop runs in SEQ_NUM order and the inner loop over users, so every user
            // gets every global list, enabled, in the same relative order.
            for (MovieListCvt aML : mSortedGlobalMovieLists) {
        	runUpdateSQL("UPDATE LIST SET IS_GLOBAL='Y' WHERE ID="+aML.getListId());
        	for (UserCvt aUser : aUsers) { 
        	    StringBuilder b = new StringBuilder();
        	    b.append("INSERT INTO APP_USER_LIST(ID,SEQ_NUM,DISABLED,LIST_ID,APP_USER_ID) VALUES(");
        	    b.append(getNextSuid("APP_USER_LIST"));
        	    b.append(",");
        	    b.append(++seqNum);
        	    b.append(",'N',");
        	    b.append(aML.getListId());
        	    b.append(",");
        	    b.append(aUser.getUserId());
        	    b.append(")");
        	    runUpdateSQL(b.toString());
        	}
            }
            
            // DISPLAY_1 is dropped only after the user-list query and the display conversion have
            // read it.
            dropColumn("APP_USER", "DISPLAY_1");
            // The setting tables go last, after convertSettings, the display conversion and the
            // list queries have read them.
            dropTable("SETTING_LIST");
            dropTable("SETTING_DEFINITION");
            dropTable("SETTING_VALUE");
            // Session table with user, host and timestamps; no index is created (null).
            addTable("APP_USER_SESSION",
                     "CREATE TABLE APP_USER_SESSION("+
                     "ID BIGINT NOT NULL PRIMARY KEY,"+
                     "SESSION_ID VARCHAR_IGNORECASE(40) NOT NULL,"+
                     "APP_USER_ID BIGINT NOT NULL,"+
                     "HOSTNAME VARCHAR_IGNORECASE(50) NOT NULL,"+
                     "CREATE_DATE DATETIME NOT NULL,"+
                     "UPDATE_DATE DATETIME NOT NULL)", null);
            dropAttribute("cwSID#DVDEmpire");
        }
        
        // Drop Jobs tables
        dropTable("JOB");
        // These steps run whether or not the SETTING_LIST branch ran.
        dropTable("JOB_DESC");
        dropTable("JOB_DESC_PARAM");
        dropTable("JOB_LOG_ENTRY");
        dropTable("JOB_PARAM");

        // Added with default 'N' to SETTINGS, the table the branch creates.
        addColumn("SETTINGS", "IS_IMPORT_PAUSED", "CHAR(1)", false, "'N'");
        
        // Runs last, after the list tables have reached their new shape.
        RemoveListDuplicates("LIST_SORT_ATTR");
    }

    /**
     * Deletes rows of aTable that repeat a (LIST_ID, ATTRIBUTE_DEFINITION_ID) pair, keeping the
     * first row returned for each pair. The query returns only rows in duplicated pairs, ordered
     * by the pair, so equal pairs are adjacent. aLast holds the first row of the current pair, and
     * each following row with the same pair is deleted by ID. Example: (7,1,4), (9,1,4), (3,2,5),
     * (8,2,5) keeps 7 and 3 and deletes 9 and 8. Ordering is by pair only, so the surviving ID is
     * whichever comes first. aTable is placed into the SQL text as a table name.
     */
    public void RemoveListDuplicates(String aTable) {
        List<ListAttr> aListSortAttrs = select(String.format("select id,list_id,attribute_definition_id from %1$s where (list_id,attribute_definition_id) in (select list_id,attribute_definition_id ct from %1$s group by list_id,attribute_definition_id having count(*) > 1) order by list_id,attribute_definition_id",aTable), new RowMapper<ListAttr>() {
            public ListAttr mapRow(ResultSet rs, int rowNum) throws SQLException {
                ListAttr s = new ListAttr(
                        rs.getLong("ID"),
                        rs.getLong("LIST_ID"),
                        rs.getLong("ATTRIBUTE_DEFINITION_ID"));
                 return s;
            }});
        // null marks that no pair has been seen yet; the first row becomes the keeper.
        ListAttr aLast = null;
        for (ListAttr aAttr : aListSortAttrs) {
            if (aLast == null) {
                aLast = aAttr;
            } else {
                if (aLast.getAttrDefId().equals(aAttr.getAttrDefId())
                        && aLast.getListId().equals(aAttr.getListId())) {
                    // aLast is not advanced after a delete, so a third or fourth row of the same
                    // pair is deleted too.
                    runUpdateSQL(String.format("DELETE FROM %s LA WHERE LA.ID=",aTable) + aAttr.getId());
                } else {
                    aLast = aAttr;
                }                
            }
        }
    }
    
    /**
     * One row of the duplicate query: row id, list id and attribute definition id.
     */
    class ListAttr {
        private Long mId;
        private Long mListId;
        private Long mAttrDefId;
        
        public ListAttr(Long aId, Long aListId, Long aAttrDefId) {
            mId = aId;
            mListId = aListId;
            mAttrDefId = aAttrDefId;
        }
        
        public Long getId() {
            return mId;
        }
        
        public void setId(Long aId) {
            mId = aId;
        }
        
        public Long getListId() {
            return mListId;
        }
        
        public void setListId(Long aListId) {
            mListId = aListId;
        }
        
        public Long getAttrDefId() {
            return mAttrDefId;
        }
        
        public void setAttrDefId(Long aAttrDefId) {
            mAttrDefId = aAttrDefId;
        }

    }

    /**
     * A user id and, in the password step, the value read from APP_USER.PASSWORD.
     */
    class UserCvt {
        private Long mUserId;
        private String mPassword;
        
        public UserCvt(Long aUserId, String aPassword) {
            mUserId = aUserId;
            mPassword = aPassword;
        }
        
        /**
         * Leaves the password null; used where only user ids are read.
         */
        public UserCvt(Long aUserId) {
            mUserId = aUserId;
        }
        
        public Long getUserId() {
            return mUserId;
        }
        public String getPassword() {
            return mPassword;
        }
        public void setPassword(String aPassword) {
            mPassword = aPassword;
        }
    }
    
    /**
     * One old list assignment: list id, disabled flag, owning user (null for global or unassigned
     * lists) and sequence number.
     */
    class MovieListCvt {
        private Long mListId;
        private boolean mDisabled;
        private Long mUserId;
        private Integer mSeqNum;
        
        public MovieListCvt(Long aListId,
                boolean aDisabled,
                Long aUserId,
                Integer aSeqNum) {
            mListId = aListId;
            mDisabled = aDisabled;
            mUserId = aUserId;
            mSeqNum = aSeqNum;
        }

        public Long getListId() {
            return mListId;
        }
        public boolean isDisabled() {
            return mDisabled;
        }
        public Long getUserId() {
            return mUserId;
        }
        public Integer getSeqNum() {
            return mSeqNum;
        }
    }

    /**
     * Indexes the rows by list id. A later row with the same id replaces an earlier one, and an
     * empty list gives an empty map.
     */
    private Map<Long,MovieListCvt> toListIdMovieListCvt(List<MovieListCvt> aList) {
        Map<Long,MovieListCvt> aMap = new HashMap<Long,MovieListCvt>();
        for (MovieListCvt aItem : aList) {
            aMap.put(aItem.getListId(), aItem);
        }
        return aMap;
    }

    /**
     * Builds the one SETTINGS row from SETTING_DEFINITION default values. Each value is looked up
     * by definition name and rendered as SQL text by chkNull, chkNullString or chkNullColor, which
     * give null when the name is missing or its default is null. Values are joined in the order
     * they are added, so that order must match the INSERT column list one for one. The search
     * limit, import flag and increment are fixed, and both dates are the current time.
     */
    private void convertSettings() {
        List<SettingDefinition> l = select("SELECT NAME, DEFAULT_VALUE FROM SETTING_DEFINITION",
                new RowMapper<SettingDefinition>() {
            public SettingDefinition mapRow(ResultSet rs, int rowNum) throws SQLException {
                SettingDefinition s = new SettingDefinition(
                    rs.getString(1),
                    rs.getString(2));
                return s;
            }});
        // If two definitions share a name, the last one read wins.
        Map<String, SettingDefinition> m = new HashMap<String, SettingDefinition>();
        for (SettingDefinition sd : l) {
            m.put(sd.getName(), sd);
        }
        StringBuilder b = new StringBuilder();
        // The row's id is taken once from getNextSuid.
        long aId = getNextSuid("SETTINGS");
        b.append("INSERT INTO SETTINGS(ID,PLAYER_ID,MAX_CAST,RELEASE_DATE_CTRY_PREF,URL_PORT,IS_HIDE_IMAGELESS_CAST,IS_HIDE_EXTERNAL_LINKS,"+
                 "HOME_PAGE_BG_COLOR,LOGIN_PAGE_BG_COLOR,LOGIN_PAGE_BG_IMAGE,LOGIN_PAGE_WELCOME_MSG,MOVIE_SEARCH_LIMIT,IS_ACCESS_MEDIA_THROUGH_SERVER,"+
                 "SUBTITLE_PATTERNS,SUBTITLE_SUBDIRECTORIES,HLS_AUDIO_GAIN,HLS_SEGMENT_DURATION,HLS_SEGMENT_TRANSCODE_LIMIT,HLS_STREAM_QUALITY,IS_USE_USERS,"+
                 "IS_IMPORT_MOVIE_INFO,IMPORT_MOVIE_INCREMENT,CREATE_DATE,UPDATE_DATE) VALUES (");
        List<String> aParams = new ArrayList<String>();
        aParams.add(String.valueOf(aId));
        // chkNull returns the default unquoted, so it is used only for numeric columns such as the
        // player id and port.
        aParams.add(chkNull(m.get("Default Media Player")));
        aParams.add(chkNull(m.get("Max Casts")));
        aParams.add(chkNullString(m.get("Release Date Country Preference")));
        aParams.add(chkNull(m.get("URL Port Number")));
        aParams.add(chkNullString(m.get("Hide Imageless Cast")));
        aParams.add(chkNullString(m.get("External Links")));
        aParams.add(chkNullColor(m.get("Home Page Background Color")));
        aParams.add(chkNullColor(m.get("Login Page Background Color")));
        aParams.add(chkNullString(m.get("Login Page Background Image")));
        aParams.add(chkNullString(m.get("Welcome Message")));
        // MOVIE_SEARCH_LIMIT is always 50, whatever the old settings held.
        aParams.add("50");
        aParams.add(chkNullString(m.get("Access Media Through Server")));
        aParams.add(chkNullString(m.get("Subtitle Patterns")));
        aParams.add(chkNullString(m.get("Subtitle Subdirectories")));
        aParams.add(chkNull(m.get("Audio Gain")));
        aParams.add(chkNull(m.get("Segment Duration")));
        aParams.add(chkNull(m.get("Segment Transcode Limit")));
        // The quality is veryhigh unless a 'Stream Quality' definition has a non-null default. In
        // that case it is StreamQuality.toStreamQuality of that text, written as its quoted enum
        // name.
        StreamQuality sq = StreamQuality.veryhigh;
        SettingDefinition sd = m.get("Stream Quality");
        if (sd != null) {
            if (sd.getDefaultValue() != null) {
                sq = StreamQuality.toStreamQuality(sd.getDefaultValue());
            }
        }
        aParams.add("'"+sq.name()+"'");
        // IS_USE_USERS takes the 'Enable' definition's default.
        aParams.add(chkNullString(m.get("Enable")));
        aParams.add("'Y'");
        // IS_IMPORT_MOVIE_INFO is always 'Y' and IMPORT_MOVIE_INCREMENT is always 30.
        aParams.add("30");
        // CREATE_DATE and UPDATE_DATE each come from their own Calendar.getInstance(), the current
        // time.
        aParams.add(dbTimestamp(Calendar.getInstance()));
        aParams.add(dbTimestamp(Calendar.getInstance()));
        // StringUtils.join places commas between the values, closing the VALUES list opened above.
        b.append(StringUtils.join(aParams,","));
        b.append(")");
        runUpdateSQL(b.toString());
    }

    /**
     * Returns the default text verbatim and unquoted (e.g. "15" becomes 15), or the SQL literal
     * null when the definition or its default is missing.
     */
    private String chkNull(SettingDefinition aSettingDefinition) {
        if (aSettingDefinition != null) {
            if (aSettingDefinition.getDefaultValue() != null) {
                return aSettingDefinition.getDefaultValue();
            }
        }
        return "null";
    }
    
    /**
     * Quotes the default and doubles each single quote, so O'Brien becomes 'O''Brien'. A missing
     * definition or default becomes null.
     */
    private String chkNullString(SettingDefinition aSettingDefinition) {
        if (aSettingDefinition != null) {
            if (aSettingDefinition.getDefaultValue() != null) {
                return "'"+aSettingDefinition.getDefaultValue().replaceAll("'", "''")+"'";
            }
        }
        return "null";
    }

    /**
     * Defaults of six characters or more are cut to their first six and quoted, e.g. "FF8800AA"
     * becomes 'FF8800'. Shorter values such as "FFF" become null.
     */
    private String chkNullColor(SettingDefinition aSettingDefinition) {
        if (aSettingDefinition != null) {
            if (aSettingDefinition.getDefaultValue() != null) {
                if (aSettingDefinition.getDefaultValue().length() >= 6) {
        		String aColor = aSettingDefinition.getDefaultValue();
        		if (aColor.length() > 6) {
        		    aColor = aColor.substring(0, 6);
        		}
        		return "'"+aColor+"'";
                }
            }
        }
        return "null";
    }
    
    /**
     * Changes each listed id and foreign-key column to BIGINT, one changeColumnType call per
     * column, in the order shown.
     */
    private void convertToBigInt() {
        changeColumnType("ATTRIBUTE", "ID", "BIGINT");
        changeColumnType("ATTRIBUTE", "ATTRIBUTE_DEFINITION_ID", "BIGINT");
        changeColumnType("ATTRIBUTE_DEFINITION", "ID", "BIGINT");
        changeColumnType("MOVIE", "ID", "BIGINT");
        changeColumnType("MOVIE", "PLAYER", "BIGINT");
        changeColumnType("MOVIE_ATTRIBUTE", "ID", "BIGINT");
        changeColumnType("MOVIE_ATTRIBUTE", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_ATTRIBUTE", "ATTRIBUTE_ID", "BIGINT");
        changeColumnType("MOVIE_EPISODE", "ID", "BIGINT");
        changeColumnType("MOVIE_EPISODE", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_IMAGE", "ID", "BIGINT");
        changeColumnType("MOVIE_IMAGE", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_PERSON", "ID", "BIGINT");
        changeColumnType("MOVIE_PERSON", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_PERSON", "PERSON_ID", "BIGINT");
        changeColumnType("MOVIE_PERSON", "ATTRIBUTE_DEFINITION_ID", "BIGINT");
        changeColumnType("PERSON", "ID", "BIGINT");
        changeColumnType("PERSON_ATTRIBUTE", "ID", "BIGINT");
        changeColumnType("PERSON_ATTRIBUTE", "PERSON_ID", "BIGINT");
        changeColumnType("PERSON_ATTRIBUTE", "ATTRIBUTE_ID", "BIGINT");
        changeColumnType("PERSON_IMAGE", "ID", "BIGINT");
        changeColumnType("PERSON_IMAGE", "PERSON_ID", "BIGINT");
        changeColumnType("SETTING_DEFINITION", "ID", "BIGINT");
        changeColumnType("SETTING_VALUE", "ID", "BIGINT");
        changeColumnType("SETTING_VALUE", "APP_USER_ID", "BIGINT");
        changeColumnType("SETTING_VALUE", "SETTING_DEFINITION_ID", "BIGINT");
        changeColumnType("JOB_DESC", "ID", "BIGINT");
        changeColumnType("JOB_DESC", "RUNNING_JOB_ID", "BIGINT");
        changeColumnType("JOB", "ID", "BIGINT");
        changeColumnType("JOB", "JOB_DESC_ID", "BIGINT");
        changeColumnType("JOB_PARAM", "ID", "BIGINT");
        changeColumnType("JOB_PARAM", "JOB_ID", "BIGINT");
        changeColumnType("JOB_LOG_ENTRY", "ID", "BIGINT");
        changeColumnType("JOB_LOG_ENTRY", "JOB_ID", "BIGINT");
        changeColumnType("JOB_DESC_PARAM", "ID", "BIGINT");
        changeColumnType("JOB_DESC_PARAM", "JOB_DESC_ID", "BIGINT");
        changeColumnType("JOB_DESC_PARAM", "ID", "BIGINT");
        changeColumnType("JOB_DESC_PARAM", "JOB_DESC_ID", "BIGINT");
        changeColumnType("MOVIE_LIST", "ID", "BIGINT");
        changeColumnType("MOVIE_LIST", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_LIST", "LIST_ID", "BIGINT");
        changeColumnType("MOVIE_APP_USER", "MOVIE_ID", "BIGINT");
        changeColumnType("MOVIE_APP_USER", "APP_USER_ID", "BIGINT");
        changeColumnType("APP_USER_LIST", "ID", "BIGINT");
        changeColumnType("APP_USER_LIST", "APP_USER_ID", "BIGINT");
        changeColumnType("APP_USER_LIST", "LIST_ID", "BIGINT");
        changeColumnType("LIST", "ID", "BIGINT");
        changeColumnType("LIST_MOVIE", "ID", "BIGINT");
        changeColumnType("LIST_MOVIE", "LIST_ID", "BIGINT");
        changeColumnType("LIST_MOVIE", "MOVIE_ID", "BIGINT");
        changeColumnType("LIST_FILTER_ATTR", "ID", "BIGINT");
        changeColumnType("LIST_FILTER_ATTR", "LIST_ID", "BIGINT");
        changeColumnType("LIST_FILTER_ATTR", "ATTRIBUTE_DEFINITION_ID", "BIGINT");
        changeColumnType("LIST_SORT_ATTR", "ID", "BIGINT");
        changeColumnType("LIST_SORT_ATTR", "LIST_ID", "BIGINT");
        changeColumnType("LIST_SORT_ATTR", "ATTRIBUTE_DEFINITION_ID", "BIGINT");
        changeColumnType("SETTING_LIST", "ID", "BIGINT");
        changeColumnType("SETTING_LIST", "SETTING_VALUE_ID", "BIGINT");
        changeColumnType("SETTING_LIST", "LIST_ID", "BIGINT");
        changeColumnType("LOCATION_FILTER", "ID", "BIGINT");
        changeColumnType("EXTENSION_FILTER", "ID", "BIGINT");
        changeColumnType("MEDIA_PLAYER", "ID", "BIGINT");
        changeColumnType("APP_USER", "ID", "BIGINT");
        changeColumnType("EXTRACT_RULE", "ID", "BIGINT");
        changeColumnType("REPLACE_RULE", "ID", "BIGINT");
        changeColumnType("REPLACE_RULE", "EXTRACT_RULE_ID", "BIGINT");
        changeColumnType("IMPORT_MOVIE_ROW", "ID", "BIGINT");
        changeColumnType("IMPORT_MOVIE_ROW", "MOVIE_ID", "BIGINT");
        changeColumnType("IMPORT_MOVIE_ROW", "EPISODE_ID", "BIGINT");
        changeColumnType("SCRAPPER_CFG", "ID", "BIGINT");
        changeColumnType("SCRAPPER_CFG", "PERSON_ID", "BIGINT");
        changeColumnType("SCRAPPER_CFG", "MOVIE_ID", "BIGINT");
    }

    /**
     * One SETTING_VALUE row read during the display-to-user conversion; toString lists every
     * field.
     */
    class OverrideValue {
        private Integer mId;
        private Integer mSettingDefinitionId;
        private String mHostname;
        private String mDisplayValue;
        private Calendar mCreateDate;
        private Calendar mUpdateDate;
        private Integer mAppUserId;
        
        @Override
        public String toString() {
            return "OverrideValue [mId=" + mId + ", mSettingDefinitionId="
                    + mSettingDefinitionId + ", mHostname=" + mHostname
                    + ", mDisplayValue=" + mDisplayValue + ", mCreateDate="
                    + mCreateDate + ", mUpdateDate=" + mUpdateDate
                    + ", mAppUserId=" + mAppUserId + "]";
        }

        public Integer getId() {
            return mId;
        }
        public void setId(Integer aId) {
            mId = aId;
        }
        public Integer getSettingDefinitionId() {
            return mSettingDefinitionId;
        }
        public void setSettingDefinitionId(Integer aSettingDefinitionId) {
            mSettingDefinitionId = aSettingDefinitionId;
        }
        public String getHostname() {
            return mHostname;
        }
        public void setHostname(String aHostname) {
            mHostname = aHostname;
        }
        public String getDisplayValue() {
            return mDisplayValue;
        }
        public void setDisplayValue(String aDisplayValue) {
            mDisplayValue = aDisplayValue;
        }
        public Calendar getCreateDate() {
            return mCreateDate;
        }
        public void setCreateDate(Calendar aCreateDate) {
            mCreateDate = aCreateDate;
        }
        public Calendar getUpdateDate() {
            return mUpdateDate;
        }
        public void setUpdateDate(Calendar aUpdateDate) {
            mUpdateDate = aUpdateDate;
        }
        public Integer getAppUserId() {
            return mAppUserId;
        }
        public void setAppUserId(Integer aAppUserId) {
            mAppUserId = aAppUserId;
        }
        
    }
    
    /**
     * A user that has a DISPLAY_1: the user's ID, the DISPLAY_1 text and the NAME.
     */
    class UsersWithDisplays {
        private Integer mUserId;
        private String mDisplayId;
        private String mUsername;
        
        @Override
        public String toString() {
            return "UsersWithDisplays [mUserId=" + mUserId + ", mDisplayId="
                    + mDisplayId + ", mUsername=" + mUsername + "]";
        }

        public String getUsername() {
            return mUsername;
        }
        public void setUsername(String aUsername) {
            mUsername = aUsername;
        }
        public Integer getUserId() {
            return mUserId;
        }
        public void setUserId(Integer aUserId) {
            mUserId = aUserId;
        }
        public String getDisplayId() {
            return mDisplayId;
        }
        public void setDisplayId(String aDisplayId) {
            mDisplayId = aDisplayId;
        }
    }

    /**
     * For each user with a DISPLAY_1, copies every SETTING_VALUE whose HOSTNAME equals that text
     * into new rows owned by the user. It then deletes every row whose APP_USER_ID is still 0,
     * which removes the originals. One id is reserved per user: the 'Display Name' copy takes it
     * as its own ID and the user's NAME as its value, and every copy of that user stores it as
     * HOSTNAME. Two users sharing a DISPLAY_1 each get a full copy.
     */
    private void convertDisplaySettingsToUserSettings() {
        int aSettingDefnIdDisplayName = queryForInteger(
            "SELECT ID FROM SETTING_DEFINITION WHERE NAME='Display Name'");
        List<UsersWithDisplays> l = select("SELECT ID, DISPLAY_1,NAME FROM APP_USER WHERE DISPLAY_1 IS NOT NULL", 
                new RowMapper<UsersWithDisplays>() {
            public UsersWithDisplays mapRow(ResultSet rs, int rowNum) throws SQLException {
                UsersWithDisplays r = new UsersWithDisplays();
                // The user id is read as an int, which is what ends up in the copies' APP_USER_ID.
                r.setUserId(rs.getInt(1));
                r.setDisplayId(rs.getString(2));
                r.setUsername(rs.getString(3));
                return r;
            }});
        for (UsersWithDisplays r : l) {
            // Quotes in DISPLAY_1 are doubled before it is placed in the HOSTNAME literal.
            List<OverrideValue> ovs = select("SELECT ID, SETTING_DEFINITION_ID, HOSTNAME, DISPLAY_VALUE, "+
                                             "CREATE_DATE, UPDATE_DATE, APP_USER_ID FROM SETTING_VALUE "+
                                             "WHERE HOSTNAME='"+StringUtils.replace(r.getDisplayId(), "'", "''")+"'", 
                    new RowMapper<OverrideValue>() {
                public OverrideValue mapRow(ResultSet rs, int rowNum) throws SQLException {
                    OverrideValue r = new OverrideValue();
                    // c steps through the columns in SELECT order, so the setter order must match
                    // the column list.
                    int c = 1;
                    r.setId(rs.getInt(c++));
                    r.setSettingDefinitionId(rs.getInt(c++));
                    r.setHostname(rs.getString(c++));
                    r.setDisplayValue(rs.getString(c++));
                    r.setCreateDate(DateUtility.toCalendarDate(rs.getTimestamp(c++)));
                    r.setUpdateDate(DateUtility.toCalendarDate(rs.getTimestamp(c++)));
                    r.setAppUserId(rs.getInt(c++));
                    return r;
                }});
            // Example: reserving 500 gives the Display Name copy ID 500. Every other copy gets its
            // own new id and HOSTNAME '500', so they all point at that row.
            long aHostnameSuidId = getNextSuid("SETTING_VALUE");
            for (OverrideValue ov : ovs) {
                long suid;
                // The Integer is unboxed for the comparison with the definition id looked up at
                // the start.
                if (ov.getSettingDefinitionId() == aSettingDefnIdDisplayName) {
                    suid = aHostnameSuidId;
                } else {
                    suid = getNextSuid("SETTING_VALUE");
                }
                StringBuilder b = new StringBuilder();
                b.append("INSERT INTO SETTING_VALUE(ID,SETTING_DEFINITION_ID,DISPLAY_VALUE,HOSTNAME,CREATE_DATE,UPDATE_DATE,APP_USER_ID) VALUES (");
                b.append(suid);
                b.append(",");
                b.append(ov.getSettingDefinitionId());
                b.append(",'");
                if (ov.getSettingDefinitionId() == aSettingDefnIdDisplayName) {
                    // For the Display Name row the value is the user's NAME, with quotes doubled,
                    // instead of the old display value.
                    b.append(StringUtils.replace(r.getUsername(), "'", "''"));
                } else {
                    b.append(StringUtils.replace(ov.getDisplayValue(), "'", "''"));
                }
                b.append("','");
                b.append(aHostnameSuidId);
                b.append("',");
                b.append(dbTimestamp(ov.getCreateDate()));
                b.append(",");
                b.append(dbTimestamp(ov.getUpdateDate()));
                b.append(",");
                // Owning user id. These copies survive the delete below unless the user's ID is
                // itself 0.
                b.append(r.getUserId());
                b.append(")");
                runUpdateSQL(b.toString());
            }
        }
        // Removes the original rows, which got APP_USER_ID 0 from the column default added in
        // apply.
        runUpdateSQL("DELETE FROM SETTING_VALUE WHERE APP_USER_ID=0");
    }
    
    /**
     * Name and default value of one old setting definition, read by convertSettings.
     */
    class SettingDefinition {
        private String mName;
        private String mDefaultValue;
        
        public String getName() {
            return mName;
        }
        public void setName(String aName) {
            mName = aName;
        }
        public String getDefaultValue() {
            return mDefaultValue;
        }
        public void setDefaultValue(String aDefaultValue) {
            mDefaultValue = aDefaultValue;
        }
        
        public SettingDefinition(String aName, String aDefaultValue) {
            mName = aName;
            mDefaultValue = aDefaultValue;
        }
    }
    
    /**
     * Returns this change set's fixed version number.
     */
    @Override
    public Integer getVersion() {
        return 2021;
    }
}
