/*
 * Version 2039 step that adds password-policy and lockout settings and de-duplicates sessions. Its
 * main job is to replace ATTRIBUTE_DEFINITION_ID foreign keys with the attribute name stored
 * directly. The order is fixed: new ATTRIBUTE_NAME columns are added, then filled from
 * ATTRIBUTE_DEFINITION while the old id columns still exist. Only then are the old indexes, id
 * columns and the definition table dropped, and the indexes rebuilt on ATTRIBUTE_NAME. Moving any
 * drop ahead of the copy would leave names unfilled.
 */
package com.mivalix.init.db;

import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges02005 extends DatabaseChanges {

	@Override
	public Integer getVersion() {
		return 2039;
	}

	@Override
	public void apply() {
		addColumn("SETTINGS", "ACCT_LOCKOUT_THRESHOLD", "INT", false, "0");
		addColumn("SETTINGS", "PWD_MINIMUM_LENGTH", "INT", false, "0");
		addColumn("SETTINGS", "PWD_MUST_CONTAIN_UPPERCASE", "CHAR(1)", false, "'N'");
		addColumn("SETTINGS", "PWD_MUST_CONTAIN_LOWERCASE", "CHAR(1)", false, "'N'");
		addColumn("SETTINGS", "PWD_MUST_CONTAIN_DIGIT", "CHAR(1)", false, "'N'");
		addColumn("SETTINGS", "PWD_MUST_CONTAIN_SPECIAL", "CHAR(1)", false, "'N'");
		// Defaults are chosen so that existing installs start with the policies at 0 or 'N',
		// except a history count of 1.
		addColumn("SETTINGS", "PWD_HISTORY_COUNT", "INT", false, "1");
		addColumn("SETTINGS", "MAXIMUM_PASSWORD_AGE", "INT", false, "0");
		
		addColumn("APP_USER", "PREVIOUS_PASSWORDS", "VARCHAR_IGNORECASE(1009)", true, null);
		addColumn("APP_USER", "IS_CHANGE_PASSWORD", "CHAR(1)", false, "'N'");
		addColumn("APP_USER", "FAILED_LOGIN_ATTEMPTS", "INT", false, "0");
		addColumn("APP_USER", "LAST_PASSWORD_CHANGE", "DATETIME", true, null);
		
		// Every row of a duplicated session_id is deleted, not just the extras. This has to happen
		// before the unique index below is created.
		runUpdateSQL("delete from app_user_session where session_id in (select session_id from app_user_session group by session_id having count(*) > 1)");
		addIndex("APP_USER_SESSION_IDX1", "CREATE UNIQUE INDEX APP_USER_SESSION_IDX1 ON APP_USER_SESSION(APP_USER_ID, SESSION_ID)");
		// Seeds the last password change from each user's UPDATE_DATE.
		runUpdateSQL("UPDATE APP_USER SET LAST_PASSWORD_CHANGE=UPDATE_DATE");
		addColumn("IMPORT_MOVIE_ROW", "PERSON_ID", "BIGINT", true, null);
		runUpdateSQL("DELETE FROM scrapper_cfg WHERE config_name IN ('Title', 'Year', 'Has Episodes')");
		
		// The 'NAME' default is only a placeholder until the updates below copy in the real
		// definition name.
		addColumn("LIST_FILTER_ATTR", "ATTRIBUTE_NAME", "VARCHAR_IGNORECASE(100)", false, "'NAME'");
		addColumn("LIST_SORT_ATTR", "ATTRIBUTE_NAME", "VARCHAR_IGNORECASE(100)", false, "'NAME'");
		addColumn("MOVIE_PERSON", "ATTRIBUTE_NAME", "VARCHAR_IGNORECASE(100)", false, "'NAME'");
		addColumn("ATTRIBUTE", "ATTRIBUTE_NAME", "VARCHAR_IGNORECASE(100)", false, "'NAME'");

		// A filter row whose definition id matches no ATTRIBUTE_DEFINITION gets NULL from the
		// subquery.
		runUpdateSQL("UPDATE LIST_FILTER_ATTR SRC SET ATTRIBUTE_NAME = (SELECT NAME FROM ATTRIBUTE_DEFINITION AD WHERE AD.ID = SRC.ATTRIBUTE_DEFINITION_ID)");
		runUpdateSQL("UPDATE LIST_SORT_ATTR SRC SET ATTRIBUTE_NAME = (SELECT NAME FROM ATTRIBUTE_DEFINITION AD WHERE AD.ID = SRC.ATTRIBUTE_DEFINITION_ID)");
		// MOVIE_PERSON is filled role by role, one lookup per known role, rather than through a
		// correlated subquery.
		updateMoviePersonAttributerName(SystemAttributes.DIRECTOR);
		updateMoviePersonAttributerName(SystemAttributes.WRITER);
		updateMoviePersonAttributerName(SystemAttributes.COMPOSER);
		updateMoviePersonAttributerName(SystemAttributes.CAST);

		// Loads every definition id and name up front so that ATTRIBUTE can be updated one
		// definition at a time.
		List<Pair> aPairs = select("SELECT DISTINCT ID,NAME FROM ATTRIBUTE_DEFINITION",
				new RowMapper<Pair>() {
					
					@Override
					public Pair mapRow(ResultSet rs, int row) throws SQLException {
						return new Pair(rs.getLong("ID"), rs.getString("NAME"));
					}
				});
		for (Pair p : aPairs) {
			updateAttributerName(p.mId, p.mName);
		}
		
		// The old indexes are dropped before the id columns and the definition table they relate
		// to, then rebuilt on ATTRIBUTE_NAME.
		dropIndex("LIST_FILTER_ATTR_IDX1");
		dropIndex("LIST_SORT_ATTR_IDX1");
		dropIndex("MOVIE_PERSON_IDX2");
		dropIndex("ATTRIBUTE_IDX1");
		dropColumn("LIST_FILTER_ATTR", "ATTRIBUTE_DEFINITION_ID");
		dropColumn("LIST_SORT_ATTR", "ATTRIBUTE_DEFINITION_ID");
		dropColumn("MOVIE_PERSON", "ATTRIBUTE_DEFINITION_ID");
		dropColumn("ATTRIBUTE", "ATTRIBUTE_DEFINITION_ID");
		dropTable("ATTRIBUTE_DEFINITION");
		addIndex("LIST_FILTER_ATTR_IDX1", "CREATE INDEX LIST_FILTER_ATTR_IDX1 ON LIST_FILTER_ATTR (LIST_ID, ATTRIBUTE_NAME)");
		addIndex("LIST_SORT_ATTR_IDX1", "CREATE INDEX LIST_SORT_ATTR_IDX1 ON LIST_SORT_ATTR (LIST_ID, ATTRIBUTE_NAME)");
		// The uniqueness rule now keys on the role name in place of the definition id.
		addIndex("MOVIE_PERSON_IDX2", "CREATE UNIQUE INDEX MOVIE_PERSON_IDX2 ON MOVIE_PERSON (MOVIE_ID, PERSON_ID, ATTRIBUTE_NAME)");
		addIndex("ATTRIBUTE_IDX1", "CREATE INDEX ATTRIBUTE_IDX1 ON ATTRIBUTE (ATTRIBUTE_NAME)");
	}

	/**
	 * Writes the name into every ATTRIBUTE row of one definition, with single quotes doubled:
	 * O'Brien becomes 'O''Brien'. A null name concatenates as the text null inside the quotes.
	 */
	void updateAttributerName(Long aDefID, String aName) {
		// attribute names may contain quotes, so escape them for the SQL literal
		String aSafeName = aName == null ? null : aName.replace("'", "''");
		runUpdateSQL("UPDATE ATTRIBUTE SET ATTRIBUTE_NAME = '" + aSafeName + "' WHERE ATTRIBUTE_DEFINITION_ID=" + aDefID);
	}

	/**
	 * Looks up the definition id for the role's name, then tags the MOVIE_PERSON rows carrying
	 * that id with the role name.
	 */
	void updateMoviePersonAttributerName(AttributeDesc aRole) {
		Long aDefID = queryForLong("SELECT ID FROM ATTRIBUTE_DEFINITION WHERE NAME='" + aRole.getName() + "'");
		runUpdateSQL("UPDATE MOVIE_PERSON SET ATTRIBUTE_NAME = '" + aRole.getName() + "' WHERE ATTRIBUTE_DEFINITION_ID=" + aDefID);
	}
}
