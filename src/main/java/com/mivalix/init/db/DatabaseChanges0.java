/*
 * Version 0 change that creates the DB_VERSION table when it is missing.
 */
package com.mivalix.init.db;

import org.springframework.stereotype.Component;

@Component
public class DatabaseChanges0 extends DatabaseChanges {

	@Override
	public void apply() {
		addTable( "DB_VERSION", "CREATE TABLE DB_VERSION(DB_VER INT NOT NULL)", null );
	}

	@Override
	public Integer getVersion() {
		return( 0 );
	}
}
