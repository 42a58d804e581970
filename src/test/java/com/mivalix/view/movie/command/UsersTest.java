/*
 * Covers user management and the user-filter timer. Users are saved with a null session while
 * users are off, so the server treats every request as the admin's. A session id taken before
 * turning users on lets the admin act again after the switch and turn users off in finally. The
 * first test signs in as a plain user and checks that each admin action is refused. The second
 * restricts a user to one list, runs the timer on the test thread and checks what that user sees.
 */
package com.mivalix.view.movie.command;

import static com.mivalix.view.movie.command.MovieListsTest.ids;
import static com.mivalix.view.movie.command.MovieListsTest.list;
import static com.mivalix.view.movie.command.MovieListsTest.lists;
import static com.mivalix.view.movie.command.MovieListsTest.mids;
import static com.mivalix.view.movie.command.MovieListsTest.saveLists;
import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.RebuildUserMovieFilterDataTimer;
import com.mivalix.init.TestServer;
import com.mivalix.init.TestServer.Reply;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The admin manages users; a signed-in user who is not the admin is refused the admin actions (users, settings,
 * index rebuild, shutdown). The user-filter timer: a user restricted to a list sees only its movies once the
 * timer has run. Users are turned on from a users-off session, which then acts for the admin, and off again.
 */
public class UsersTest {
	/**
	 * load_user shows this value instead of the stored password. Sending it back with save_user
	 * keeps the password: the user is later signed in with the password from the first save.
	 */
	private static final String PLACEHOLDER = "@@2@@_Default_Password_@@2@@";

	/** save_user's data as the user form sends it, every per-user setting left at its default. */
	private static String user( long aUserId, String aName, String aPassword, boolean aRestrict, long... aListIds ) {
		// Each flag is fixed, and restrict limits the user to the lists in mlids.
		StringBuilder b = new StringBuilder( "{\"userid\":" + aUserId + ",\"username\":" + q( aName ) + ",\"password\":" + q( aPassword )
				+ ",\"active\":true,\"chgpwd\":false,\"allowplay\":true,\"restrict\":" + aRestrict + ",\"hidemedia\":true,\"mlids\":[" );
		for ( int i = 0; i < aListIds.length; i++ ) {
			b.append( i == 0 ? "" : "," ).append( aListIds[ i ] );
		}
		b.append( ']' );
		// Each setting key is sent with use_default true and a null value.
		for ( String aKey : "mediaserver clearhistory pctcompbar exlinks imgless audiogain segdur seglim segqual cabgcolor cafgcolor hdrbgcolor hdrfgcolor searchlimit".split( " " ) ) {
			b.append( ",\"" ).append( aKey ).append( "\":{\"use_default\":true,\"value\":null}" );
		}
		return b.append( '}' ).toString();
	}

	private static long saveUser( String aSessionId, String aData ) throws Exception {
		Reply aReply = TestServer.post( "action=save_user", aSessionId, "data", aData );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		// A userid of 0 creates a user; the reply gives the id the server assigned.
		return new JSONObject( aReply.mBody ).getLongEx( "userid" );
	}

	private static void users( String aSessionId, boolean aOn ) throws Exception {
		Map<String, Object> aChanges = Collections.<String, Object> singletonMap( "useusers", aOn );
		// Switching useusers must reply only with a refresh request.
		assertEquals( "{\"refresh\":true}", TestServer.saveSettings( aSessionId, aChanges, null, null ).mBody.trim() );
	}

	private static String auth( String aName, String aPassword ) throws Exception {
		// Signs in and returns the new session id.
		return new JSONObject( TestServer.post( "action=auth", null, "username", aName, "password", aPassword ).mBody ).getString( "sessionid" );
	}

	private static void assertRefused( Reply aReply, String aMessage ) {
		// A refused action comes back as status 500 with its message in the body.
		assertEquals( 500, aReply.mStatus );
		assertTrue( aReply.mBody, aReply.mBody.contains( aMessage ) );
	}

	@Test
	public void adminManagesUsersAndOthersAreRefused() throws Exception {
		// userid 0 returns an empty form with a required username.
		assertTrue( TestServer.get( "action=load_user&userid=0", null ).mBody.contains( "name=username validate=required" ) );
		long aId = saveUser( null, user( 0, "UsersTestOne", "One1pw", false ) );
		String aPanel = new JSONObject( TestServer.get( "action=edit_users", null ).mBody ).getString( "src" );
		assertTrue( aPanel.contains( "name=userid value=" + aId + "><a class=_nm href=#>UsersTestOne</a>" ) );
		String aForm = new JSONObject( TestServer.get( "action=load_user&userid=" + aId, null ).mBody ).getString( "src" );
		assertTrue( aForm.contains( "value=\"UsersTestOne\"" ) && aForm.contains( "value=\"" + PLACEHOLDER + "\"" ) );
		// changed, the password left as it was
		assertEquals( aId, saveUser( null, user( aId, "UsersTestTwo", PLACEHOLDER, false ) ) );
		assertTrue( TestServer.get( "action=edit_users", null ).mBody.contains( "><a class=_nm href=#>UsersTestTwo</a>" ) );

		// The session is taken while users are off, so it stays the admin's after the switch.
		String aAdmin = TestServer.sessionId();
		users( aAdmin, true );
		try {
			// The rename kept the first password, which is why One1pw still signs in.
			String aOther = auth( "UsersTestTwo", "One1pw" );
			assertRefused( TestServer.get( "action=edit_users", aOther ), "Permission denied" );
			// Some actions refuse with their own message rather than "Permission denied".
			assertRefused( TestServer.get( "action=load_user&userid=0", aOther ), "Unable to load user." );
			assertRefused( TestServer.post( "action=save_user", aOther, "data", user( 0, "UsersTestThree", "Three1pw", false ) ), "Permission denied" );
			assertRefused( TestServer.get( "action=delete_user&userid=" + aId, aOther ), "Unable to delete user." );
			assertRefused( TestServer.get( "action=get_settings", aOther ), "Permission denied" );
			assertRefused( TestServer.get( "action=get_log_in_as_dlg", aOther ), "Permission denied" );
			assertRefused( TestServer.get( "action=restore_default_settings", aOther ), "Access Denied." );
			assertRefused( TestServer.get( "action=rebuild_search_index", aOther ), "Permission denied" );
			assertRefused( TestServer.get( "action=shutdown", aOther ), "Permission denied" );
			// The server still answers after the refused shutdown.
			assertEquals( 200, TestServer.get( "action=upandrunning", null ).mStatus );

			assertEquals( "{\"userid\":" + aId + "}", TestServer.get( "action=delete_user&userid=" + aId, aAdmin ).mBody.trim() );
			assertFalse( TestServer.get( "action=edit_users", aAdmin ).mBody.contains( "UsersTestTwo" ) );
			// A deleted user can no longer sign in.
			assertRefused( TestServer.post( "action=auth", null, "username", "UsersTestTwo", "password", "One1pw" ), "Username or password is incorrect." );
		} finally {
			// Turning users off in finally leaves the server open for later tests even if an
			// assertion failed.
			users( aAdmin, false );
		}
	}

	@Test
	public void restrictedUserSeesTheListsMoviesAfterTheTimer() throws Exception {
		long aA = save( data( "UsersTest Allowed A", 1993 ) );
		long aB = save( data( "UsersTest Allowed B", 1994 ) );
		save( data( "UsersTest Other", 1995 ) );
		// The list holds only A and B by hand; Other is left out.
		saveLists( lists( list( 0, "UsersTest", null, null, aA, aB ), null ) );
		// 0 means no user was created, so the finally block skips the delete.
		long aUserId = 0;
		String aAdmin = TestServer.sessionId();
		try {
			// The lomid (index 1) goes in mlids.
			aUserId = saveUser( null, user( 0, "UsersTestKid", "Kid1pw", true, ids( "UsersTest" )[ 1 ] ) );
			users( aAdmin, true );
			try {
				String aKid = auth( "UsersTestKid", "Kid1pw" );
				// Running the timer directly builds the user's filter data before the lists are
				// read.
				new RebuildUserMovieFilterDataTimer().run();
				// the kid's "Recently Added" holds every movie the kid may see
				JSONArray aLists = new JSONObject( TestServer.get( "action=get_movie_lists", aKid ).mBody ).getJSONArray( "lists" );
				Long aRecent = null;
				for ( int i = 0; i < aLists.length(); i++ ) {
					// Keeps the id of the last list named Recently Added. It stays null if there
					// is none.
					aRecent = aLists.getJSONObject( i ).getString( "nm" ).equals( "Recently Added" ) ? aLists.getJSONObject( i ).getLongEx( "id" ) : aRecent;
				}
				String aTiles = new JSONObject( TestServer.get( "action=add_more_movies&a=LIST&o=0&p=" + aRecent, aKid ).mBody ).getString( "src" );
				// Sets ignore order, and the user must see A and B and nothing else.
				assertEquals( new HashSet<Long>( Arrays.asList( aA, aB ) ), new HashSet<Long>( mids( aTiles ) ) );
			} finally {
				users( aAdmin, false );
			}
		} finally {
			if ( aUserId != 0 ) {
				// The inner finally has already turned users off, so a null session acts for the
				// admin.
				TestServer.get( "action=delete_user&userid=" + aUserId, null );
			}
			// Leaving the list out of the save deletes it.
			saveLists( lists( null, "UsersTest" ) );
		}
	}
}
