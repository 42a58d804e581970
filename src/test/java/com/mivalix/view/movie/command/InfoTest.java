/*
 * Checks the status endpoints. upandrunning replies with only a count, and get_version_info
 * carries the stale, newversion and downloadlink keys. The about html must name the version and
 * the same movie count that upandrunning gave.
 */
package com.mivalix.view.movie.command;

import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The server is up and tells its version.
 */
public class InfoTest {

	@Test
	public void upAndRunningVersionAndAbout() throws Exception {
		String aUp = TestServer.get( "action=upandrunning", null ).mBody;
		assertTrue( aUp, aUp.matches( "\\{\"count\":\\d+\\}" ) );
		JSONObject aVersion = new JSONObject( TestServer.get( "action=get_version_info", null ).mBody );
		assertTrue( aVersion.has( "stale" ) && aVersion.has( "newversion" ) && aVersion.has( "downloadlink" ) );
		String aAbout = new JSONObject( TestServer.get( "action=get_about", null ).mBody ).getString( "html" );
		// The "<" after the count stops a shorter number from matching, for example 5 inside 51.
		assertTrue( aAbout, aAbout.contains( "Version: 0.2.18" ) && aAbout.contains( "Movies in collection: " + new JSONObject( aUp ).getInt( "count" ) + "<" ) );
	}
}
