package com.mivalix.init;

import com.mivalix.common.FileUtility;
import com.mivalix.init.db.DatabaseChanges;
import com.mivalix.init.db.DatabaseChanges0;
import com.mivalix.init.db.DatabaseChanges01500;
import com.mivalix.init.db.DatabaseChanges01505;
import com.mivalix.init.db.DatabaseChanges01600;
import com.mivalix.init.db.DatabaseChanges01601;
import com.mivalix.init.db.DatabaseChanges01602;
import com.mivalix.init.db.DatabaseChanges01700;
import com.mivalix.init.db.DatabaseChanges01702;
import com.mivalix.init.db.DatabaseChanges01706;
import com.mivalix.init.db.DatabaseChanges01707;
import com.mivalix.init.db.DatabaseChanges01801;
import com.mivalix.init.db.DatabaseChanges01806;
import com.mivalix.init.db.DatabaseChanges01807;
import com.mivalix.init.db.DatabaseChanges01810;
import com.mivalix.init.db.DatabaseChanges01820;
import com.mivalix.init.db.DatabaseChanges01900;
import com.mivalix.init.db.DatabaseChanges02000;
import com.mivalix.init.db.DatabaseChanges02001;
import com.mivalix.init.db.DatabaseChanges02002;
import com.mivalix.init.db.DatabaseChanges02003;
import com.mivalix.init.db.DatabaseChanges02004;
import com.mivalix.init.db.DatabaseChanges02005;
import com.mivalix.init.db.DatabaseChanges02006;
import com.mivalix.init.db.DatabaseChanges02007;
import com.mivalix.init.db.DatabaseChanges02008;
import com.mivalix.init.db.DatabaseChanges02009;
import com.mivalix.init.db.DatabaseChanges02010;
import com.mivalix.init.db.DatabaseChanges02011;
import com.mivalix.init.db.DatabaseCheckPoint;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * This class builds and updates the database layout
 * 
 */
@Component
public class BuildDatabase {
	// Logging
	private Logger mLogger = Logger.getLogger(BuildDatabase.class);
	
	// The data source
	@Autowired
	@Qualifier("dataSource")
	private DataSource mDataSource;
	
	// Database checkpoint
	@Autowired
	private DatabaseCheckPoint mDatabaseCheckpoint;

	/**
	 * Every change bean must also be listed in the array in update(), or it never runs.
	 */
	@Autowired
	private DatabaseChanges0 mDatabaseChanges0;
	
	@Autowired
	private DatabaseChanges01500 mDatabaseChanges01500;

	@Autowired
	private DatabaseChanges01505 mDatabaseChanges01505;

	@Autowired
	private DatabaseChanges01600 mDatabaseChanges01600;

	@Autowired
	private DatabaseChanges01601 mDatabaseChanges01601;

	@Autowired
	private DatabaseChanges01602 mDatabaseChanges01602;

	@Autowired
	private DatabaseChanges01700 mDatabaseChanges01700;

	@Autowired
	private DatabaseChanges01702 mDatabaseChanges01702;

	@Autowired
	private DatabaseChanges01706 mDatabaseChanges01706;

	@Autowired
	private DatabaseChanges01707 mDatabaseChanges01707;

	@Autowired
	private DatabaseChanges01801 mDatabaseChanges01801;

	@Autowired
	private DatabaseChanges01806 mDatabaseChanges01806;

	@Autowired
	private DatabaseChanges01807 mDatabaseChanges01807;

	@Autowired
	private DatabaseChanges01810 mDatabaseChanges01810;

	@Autowired
	private DatabaseChanges01820 mDatabaseChanges01820;

	@Autowired
	private DatabaseChanges01900 mDatabaseChanges01900;

	@Autowired
	private DatabaseChanges02000 mDatabaseChanges02000;

	@Autowired
	private DatabaseChanges02001 mDatabaseChanges02001;
	
	@Autowired
	private DatabaseChanges02002 mDatabaseChanges02002;
	
	@Autowired
	private DatabaseChanges02003 mDatabaseChanges02003;
	
	@Autowired
	private DatabaseChanges02004 mDatabaseChanges02004;

	@Autowired
	private DatabaseChanges02005 mDatabaseChanges02005;

	@Autowired
	private DatabaseChanges02006 mDatabaseChanges02006;

	@Autowired
	private DatabaseChanges02007 mDatabaseChanges02007;

	@Autowired
	private DatabaseChanges02008 mDatabaseChanges02008;

	@Autowired
	private DatabaseChanges02009 mDatabaseChanges02009;

	@Autowired
	private DatabaseChanges02010 mDatabaseChanges02010;
	
	@Autowired
	private DatabaseChanges02011 mDatabaseChanges02011;
	
	/**
	 * Retrieve the version
	 * 
	 * @return version is the return value, <code>null</code> if unable to determine
	 */
	public Integer databaseVersion() {
		try {
			// DB_VERSION is expected to hold exactly one row. updateVersion keeps it that way.
			return new JdbcTemplate(mDataSource).queryForInt("SELECT DB_VER FROM DB_VERSION");
		} catch(EmptyResultDataAccessException e) {
			// An empty version table counts as version 0.
			return 0;
		} catch(Exception e) {
			// Any other failure, such as a missing table, gives null. Null never equals the target
			// version, so update() goes on to the empty-database check.
			return null;
		}
	}

	/**
	 * Update the database version
	 * 
	 * @param aVersion
	 */
	public void updateVersion(Integer aVersion) {
		// The delete comes first so that the insert leaves a single row for databaseVersion to
		// read.
		new JdbcTemplate(mDataSource).update("DELETE FROM DB_VERSION");
		new JdbcTemplate(mDataSource).update("INSERT INTO DB_VERSION(DB_VER) VALUES("+aVersion+")");
	}

	/**
	 * Get a single row count using the supplied SQL
	 * 
	 * @param aSQL
	 * @return
	 */
	protected int runCountSQL(String aSQL) {
		// The SQL must return one row with one numeric column.
		return new JdbcTemplate(mDataSource).queryForInt(aSQL);
	}

	/**
	 * Create/Update the database structure
	 * 
	 * This is called:
	 * 1) With a new database
	 * 2) An existing database
	 * 3) An existing database thats being upgraded
	 */
	public void update() {
		// Get the changes to apply
		DatabaseChanges[] aChanges = {
				mDatabaseChanges01500,
				mDatabaseChanges01505,
				mDatabaseChanges01600,
				mDatabaseChanges01601,
				mDatabaseChanges01602,
				mDatabaseChanges01700,
				mDatabaseChanges01702,
				mDatabaseChanges01706,
				mDatabaseChanges01707,
				mDatabaseChanges01801,
				mDatabaseChanges01806,
				mDatabaseChanges01807,
				mDatabaseChanges01810,
				mDatabaseChanges01820,
				mDatabaseChanges01900,
				mDatabaseChanges02000,
				mDatabaseChanges02001,
				mDatabaseChanges02002,
				mDatabaseChanges02003,
				mDatabaseChanges02004,
				mDatabaseChanges02005,
				mDatabaseChanges02006,
				mDatabaseChanges02007,
				mDatabaseChanges02008,
				mDatabaseChanges02009,
				mDatabaseChanges02010,
				mDatabaseChanges02011
		};
		
		// Apply database independent changes
		mDatabaseChanges0.apply();
		
		// Retrieve the updated version
		Integer aNewVersion = aChanges[aChanges.length-1].getVersion();
		// The target is the version of the last change in the array, so changes must be listed
		// oldest first.
		Integer aCurrentVersion = databaseVersion();
		
		// See if we need any changes
		if (aNewVersion.equals(aCurrentVersion)) {
			// We don't need to apply any further changes, just run checkpoint and thats it
			mLogger.warn("Performing database checkpoint");
			mDatabaseCheckpoint.apply();
			mLogger.warn("Checkpoint complete!");
			return;
		}

		// See if we have a deployment
		if (isEmptyDatabase()) {
			// This is a newly created deployment, create db and update version
			mLogger.warn("Creating the database");
			// db.sql is expected to build the newest layout, so no changes run and the version is
			// set straight to the target.
			createDatabase();
			mLogger.warn("Set database version");
			updateVersion(aNewVersion);
			mLogger.warn("Completed creating the database");
			return;
		} 		

		// This is an upgrade to an existing deployment
		// Apply the changes
		mLogger.warn("Applying database updates");
		// Each change gets the version from before the upgrade and decides for itself whether to
		// run. The array order is the order they apply in.
		for(DatabaseChanges aChange : aChanges) {
			aChange.apply(aCurrentVersion);
		}
		mLogger.warn("Finished applying database updates");
		
		// Update the database version
		mLogger.warn("Set database version");
		// This is only reached when every change succeeded. If a change throws, the old version
		// stays and the next start runs the changes again.
		updateVersion(aNewVersion);

		// Perform a checkpoint
		mLogger.warn("Performing database checkpoint");
		mDatabaseCheckpoint.apply();
		mLogger.warn("Completed updating the database");
	}
	
	/**
	 * Is this an empty database?
	 * 
	 * @return
	 */
	private boolean isEmptyDatabase() {
		// Query a dummy query on a table we know is there
		JdbcTemplate aJT = new JdbcTemplate(mDataSource); 
		try {
			// Only a missing movie table counts as empty. Any other failure propagates.
			aJT.queryForInt("select count(*) from movie");
			return false;
		} catch(BadSqlGrammarException ex) {
			return true;
		}
	}
	
	/**
	 * Create the database
	 */
	private void createDatabase() {
		// We only need to create the database
		try {
			// Retrieve the sql
			String aText = FileUtility.loadFileContents("db.sql");
			
			// Break it apart into individual statements
			String aSQLs[] = StringUtils.split(aText, ";");
			
			// Create a template
			JdbcTemplate aJT = new JdbcTemplate(mDataSource);
		
			// Run each statement
			for(String aSQL : aSQLs) {
				// Drops blank pieces such as the text after the last semicolon. db.sql may use ";"
				// only between statements.
				aSQL = StringUtils.stripToNull(aSQL);
				if (aSQL != null) {
					aJT.execute(aSQL);
				}
			}
		} catch (Exception e) {
			// Any failure aborts creation as an unchecked exception, and no version is written.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Shutdown the database
	 */
	public void shutdown() {
		// Failures in the SHUTDOWN statement are rethrown unchecked.
		try {
			// Create a template
			JdbcTemplate aJT = new JdbcTemplate(mDataSource);
		
			// Shutdown the database
			aJT.execute("SHUTDOWN");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
