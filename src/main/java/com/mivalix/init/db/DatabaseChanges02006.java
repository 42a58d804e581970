/*
 * Schema step that reports version 2044. When applied, it empties IMPORT_MOVIE_ROW and adds its
 * import columns, then adds header and home page colour columns to SETTINGS and APP_USER. It then
 * makes SETTINGS.HOME_PAGE_BG_COLOR NOT NULL and derives HOME_PAGE_FG_COLOR for each row of both
 * tables from that row's HOME_PAGE_BG_COLOR. The column additions must come first, because
 * updateContentAreaForTable writes HOME_PAGE_FG_COLOR, which exists only once apply has added it.
 * updateContentAreaForTable reads the rows into HomePageColorPair objects and passes each one to
 * updateContentAreaForegroundColor, which issues one UPDATE per row.
 */
package com.mivalix.init.db;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ColorUtility;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02006 extends DatabaseChanges {

    @Override
    public Integer getVersion() {
        return 2044;
    }

    @Override
    public void apply() {
        // IMPORT_MOVIE_ROW
        runUpdateSQL("delete from IMPORT_MOVIE_ROW");
        // The delete above leaves IMPORT_MOVIE_ROW empty before any of these columns is added;
        // only COMMAND_TYPE passes false together with a default literal, and the rest pass true
        // with no default.
        addColumn("IMPORT_MOVIE_ROW", "COMMAND_TYPE", "VARCHAR_IGNORECASE(20)", false, "'IMPORT_MOVIE'");
        addColumn("IMPORT_MOVIE_ROW", "PERSON_NAME", "VARCHAR_IGNORECASE(100)", true, null);
        addColumn("IMPORT_MOVIE_ROW", "SEASON_NUM", "INT", true, null);
        addColumn("IMPORT_MOVIE_ROW", "FROM_EPISODE_NUM", "INT", true, null);
        addColumn("IMPORT_MOVIE_ROW", "TO_EPISODE_NUM", "INT", true, null);
        addColumn("IMPORT_MOVIE_ROW", "EPISODE_TITLE", "VARCHAR_IGNORECASE(100)", true, null);
        addColumn("IMPORT_MOVIE_ROW", "IMDB_CODE", "VARCHAR_IGNORECASE(20)", true, null);
        addColumn("IMPORT_MOVIE_ROW", "FILE_PATH", "VARCHAR_IGNORECASE(2000)", true, null);
        addColumn("IMPORT_MOVIE_ROW", "MOVIE_TITLE", "VARCHAR_IGNORECASE(2000)", true, null);
        addColumn("IMPORT_MOVIE_ROW", "MOVIE_YEAR", "INT", true, null);
        addColumn("IMPORT_MOVIE_ROW", "RULE_NAME", "VARCHAR_IGNORECASE(50)", true, null);
        // SETTINGS
        addColumn("SETTINGS", "HEADER_BG_COLOR", "VARCHAR_IGNORECASE(8)", false, "'2D6199'");
        addColumn("SETTINGS", "HEADER_FG_COLOR", "VARCHAR_IGNORECASE(8)", false, "'FFFFFF'");
        addColumn("SETTINGS", "HOME_PAGE_FG_COLOR", "VARCHAR_IGNORECASE(8)", false, "'000000'");
        // APP_USER
        addColumn("APP_USER", "HEADER_BG_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
        addColumn("APP_USER", "HEADER_FG_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
        addColumn("APP_USER", "HOME_PAGE_FG_COLOR", "VARCHAR_IGNORECASE(8)", true, null);
        runUpdateSQL("ALTER TABLE SETTINGS ALTER COLUMN HOME_PAGE_BG_COLOR SET NOT NULL");
        updateContentAreaForTable("SETTINGS");
        updateContentAreaForTable("APP_USER");
    }

    /**
     * Reads the ID and HOME_PAGE_BG_COLOR of every row of aTable into a list before the first
     * UPDATE is issued; an empty table produces an empty list and no updates.
     */
    void updateContentAreaForTable(String aTable) {
        final List<HomePageColorPair> aPairs = select("SELECT ID,HOME_PAGE_BG_COLOR FROM " + aTable, new RowMapper<HomePageColorPair>() {
            @Override
            public HomePageColorPair mapRow(ResultSet rs, int rowNum) throws SQLException {
                HomePageColorPair aP = new HomePageColorPair(rs.getLong("ID"), rs.getString("HOME_PAGE_BG_COLOR"));
                return aP;
            }
        });
        // Fix foreground color
        for (HomePageColorPair p : aPairs) {
            updateContentAreaForegroundColor(p.mId, p.mColor, aTable);
        }
    }

    /**
     * A null colour leaves the row's HOME_PAGE_FG_COLOR untouched, and apply sets NOT NULL only on
     * the SETTINGS column. Otherwise ColorPicker.isLight chooses '000000' for a background it
     * reports as light and 'FFFFFF' for any other. Example: row ID 7 of SETTINGS with a background
     * reported light issues UPDATE SETTINGS SET HOME_PAGE_FG_COLOR = '000000' WHERE ID =7.
     */
    void updateContentAreaForegroundColor(Long aRowId, String aHexString, String aTable) {
        if (aHexString != null) {
            Color aColor = ColorUtility.hexStringToColor(aHexString);
            String aForegroundColor = ColorPicker.isLight(aColor) ? "000000" : "FFFFFF";
            runUpdateSQL("UPDATE " + aTable + " SET HOME_PAGE_FG_COLOR = '" + aForegroundColor + "' WHERE ID =" + aRowId);
        }
    }
}
