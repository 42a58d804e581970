/*
 * Tests sign-in behaviour against the server TestServer shares across test classes, so each test
 * restores users off in finally. usersOn saves settings from a users-off session, and that session
 * then acts for the admin. addUser creates accounts through save_user. auth logs in by form and
 * returns the new session id. actingUser asks edit_movie_lists which user a session acts for and
 * gives null when the request is refused. assertRefused expects the server's error form, status
 * 500 with the message in the body.
 */
package com.mivalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;
import com.mivalix.init.TestServer.Reply;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;

/**
 * Signing in with users on: log in and out, change password, admin re-authentication, log in as another user, and
 * who a request acts for. Each test turns users on with the admin password ADMIN_PASSWORD (set while protection is
 * still off, as an admin does) and turns them off again.
 */
public class SignInTest {
	/**
	 * Twelve characters with a digit, so it also fits the length and digit policy that one test
	 * switches on.
	 */
	private static final String ADMIN_PASSWORD = "SignIn1admin";

	/** Turns users on from a users-off session (null: no cookie) and returns that session, which then acts for the admin. */
	private static String usersOn( String aSessionId ) throws Exception {
		Map<String, Object> aChanges = new HashMap<String, Object>();
		aChanges.put( "useusers", true );
		aChanges.put( "adminpassword", ADMIN_PASSWORD );
		// saveSettings resends the current settings form with only these two fields changed; the
		// trimmed reply must be exactly {"refresh":true}. The id passed in is returned unchanged,
		// so null gives null.
		assertEquals( "{\"refresh\":true}", TestServer.saveSettings( aSessionId, aChanges, null, null ).mBody.trim() );
		return aSessionId;
	}

	/**
	 * aMore holds name, value pairs, e.g. "pwdminlen", 0, "pwddigit", false gives two extra
	 * changes. Only status 200 is checked.
	 */
	private static void usersOff( String aAdminSessionId, Object... aMore ) throws Exception {
		Map<String, Object> aChanges = new HashMap<String, Object>();
		aChanges.put( "useusers", false );
		for ( int i = 0; i < aMore.length; i += 2 ) {
			aChanges.put( (String) aMore[ i ], aMore[ i + 1 ] );
		}
		assertEquals( 200, TestServer.saveSettings( aAdminSessionId, aChanges, null, null ).mStatus );
	}

	private static void addUser( String aAdminSessionId, String aName, String aPassword ) throws Exception {
		// userid 0 requests a new user, active, allowed to play, without a forced password change
		// and with no movie lists.
		JSONStringer aData = new JSONStringer().object().key( "userid" ).value( 0 ).key( "username" ).value( aName ).key( "password" ).value( aPassword )
				.key( "active" ).value( true ).key( "chgpwd" ).value( false ).key( "allowplay" ).value( true ).key( "restrict" ).value( false )
				.key( "hidemedia" ).value( true ).key( "mlids" ).array().endArray();
		// Every listed per-user setting is sent as {"use_default":true}.
		for ( String aKey : "mediaserver clearhistory pctcompbar exlinks imgless audiogain segdur seglim segqual cabgcolor cafgcolor hdrbgcolor hdrfgcolor searchlimit".split( " " ) ) {
			aData.key( aKey ).object().key( "use_default" ).value( true ).endObject();
		}
		Reply aReply = TestServer.post( "action=save_user", aAdminSessionId, "data", aData.endObject().toString() );
		// Success shows as the reply echoing the user name; otherwise the body is the failure
		// message.
		assertTrue( aReply.mBody, aReply.mBody.contains( "\"username\":\"" + aName + "\"" ) );
	}

	private static String auth( String aName, String aPassword ) throws Exception {
		Reply aReply = TestServer.post( "action=auth", null, "username", aName, "password", aPassword, "rememberme", "false" );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		JSONObject aJson = new JSONObject( aReply.mBody );
		// A good login answers with the home URL, the same user name and a fresh session id.
		assertEquals( "/movies?action=home", aJson.getString( "url" ) );
		assertEquals( aName, aJson.getString( "username" ) );
		return aJson.getString( "sessionid" );
	}

	/** The user a request with this session acts for, as the movie lists panel names it. */
	private static String actingUser( String aSessionId ) throws Exception {
		Reply aReply = TestServer.get( "action=edit_movie_lists", aSessionId );
		// Any non-200 reply counts as acting for nobody, which is how a signed-out or unknown
		// session shows.
		return aReply.mStatus == 200 ? new JSONObject( aReply.mBody ).getString( "username" ) : null;
	}

	private static void assertRefused( Reply aReply, String aMessage ) {
		assertEquals( 500, aReply.mStatus );
		assertTrue( aReply.mBody, aReply.mBody.contains( aMessage ) );
	}

	@Test
	public void logInShowsHomeAndLogOutShowsLoginAgain() throws Exception {
		String aAdmin = usersOn( TestServer.sessionId() );
		try {
			addUser( aAdmin, "signin_out", "Out1pw" );
			// The bare base URL with no cookie must show the login form once users are on.
			String aStart = TestServer.request( TestServer.start(), null, null ).mBody;
			assertTrue( aStart, aStart.contains( "id=username name=user" ) && aStart.contains( "id=password name=password" ) );
			assertTrue( TestServer.get( "action=login", null ).mBody.contains( "id=username" ) );
			assertRefused( TestServer.post( "action=auth", null, "username", "signin_out", "password", "wrong" ), "Username or password is incorrect." );
			String aSessionId = auth( "signin_out", "Out1pw" );
			String aHome = TestServer.get( "action=home", aSessionId ).mBody;
			assertTrue( aHome.contains( "<input type=hidden name=ready value=yes />" ) );
			assertTrue( aHome.contains( "id=usernm value='signin_out'" ) );
			// With a valid session the login action shows the home page instead of the form.
			assertTrue( TestServer.get( "action=login", aSessionId ).mBody.contains( "id=cw_div_main class=\"cw_main homepage\"" ) );

			Reply aOut = TestServer.get( "action=sign_out", aSessionId );
			assertEquals( 200, aOut.mStatus );
			// sign_out answers 200 with an empty body; afterwards the same id gets the login form
			// again.
			assertEquals( "", aOut.mBody );
			assertTrue( TestServer.get( "action=login", aSessionId ).mBody.contains( "id=username" ) );
			assertEquals( null, actingUser( aSessionId ) );
		} finally {
			usersOff( aAdmin );
		}
	}

	@Test
	public void changePasswordFollowsThePolicy() throws Exception {
		String aAdmin = usersOn( TestServer.sessionId() );
		try {
			Map<String, Object> aPolicy = new HashMap<String, Object>();
			aPolicy.put( "pwdminlen", 8 );
			aPolicy.put( "pwddigit", true );
			// Minimum length 8 and a required digit, saved with the admin session.
			assertEquals( 200, TestServer.saveSettings( aAdmin, aPolicy, null, null ).mStatus );
			addUser( aAdmin, "signin_pwd", "Pwd1pw" );
			String aSessionId = auth( "signin_pwd", "Pwd1pw" );
			// The wrong current password is refused even though the new one fits the policy.
			assertRefused( TestServer.post( "action=change_password", aSessionId, "currentpassword", "wrong", "password", "Longer12pw" ), "Incorrect current password." );
			// "short" breaks both rules, so both messages come back, joined by a <br/> that
			// appears HTML-escaped in the body.
			assertRefused( TestServer.post( "action=change_password", aSessionId, "currentpassword", "Pwd1pw", "password", "short" ),
					"Password is not long enough. Minimum length is 8.&lt;br/&gt;Password must have a digit." );
			assertEquals( "{\"msg\":\"Password successfully changed.\"}",
					TestServer.post( "action=change_password", aSessionId, "currentpassword", "Pwd1pw", "password", "Longer12pw" ).mBody.trim() );
			// After the change the old password no longer signs in.
			assertRefused( TestServer.post( "action=auth", null, "username", "signin_pwd", "password", "Pwd1pw" ), "Username or password is incorrect." );
			auth( "signin_pwd", "Longer12pw" );
		} finally {
			// Also puts the policy back to no minimum length and no digit, so later tests are not
			// bound by it.
			usersOff( aAdmin, "pwdminlen", 0, "pwddigit", false );
		}
	}

	@Test
	public void adminReauthenticates() throws Exception {
		String aAdmin = usersOn( TestServer.sessionId() );
		try {
			addUser( aAdmin, "signin_reauth", "Reauth1pw" );
			assertRefused( TestServer.post( "action=reauthadmin", aAdmin, "password", "wrong" ), "Username or password is incorrect." );
			// A non-admin session is refused even with the correct admin password.
			assertRefused( TestServer.post( "action=reauthadmin", auth( "signin_reauth", "Reauth1pw" ), "password", ADMIN_PASSWORD ), "Permission denied" );
			// A successful re-authentication returns the admin's own session id.
			assertEquals( "{\"sessionid\":\"" + aAdmin + "\"}", TestServer.post( "action=reauthadmin", aAdmin, "password", ADMIN_PASSWORD ).mBody.trim() );
			assertTrue( TestServer.get( "action=edit_users", aAdmin ).mBody.contains( "name=userid" ) );
		} finally {
			usersOff( aAdmin );
		}
	}

	@Test
	public void adminLogsInAsAnotherUser() throws Exception {
		String aAdmin = usersOn( TestServer.sessionId() );
		try {
			addUser( aAdmin, "signin_as", "As1pw" );
			// The dialog HTML arrives inside JSON, so its quotes appear as \" in the raw body.
			assertTrue( TestServer.get( "action=get_log_in_as_dlg", aAdmin ).mBody.contains( "<option value=\\\"signin_as\\\">signin_as</option>" ) );
			assertRefused( TestServer.post( "action=log_in_as", aAdmin, "user", "signin_as", "adminpassword", "wrong" ), "Admin password is incorrect." );
			// log_in_as answers with a new session for the target user, while the admin session
			// keeps acting for the admin.
			JSONObject aJson = new JSONObject( TestServer.post( "action=log_in_as", aAdmin, "user", "signin_as", "adminpassword", ADMIN_PASSWORD ).mBody );
			assertEquals( "signin_as", aJson.getString( "username" ) );
			assertEquals( "signin_as", actingUser( aJson.getString( "sessionid" ) ) );
			assertEquals( "admin", actingUser( aAdmin ) );
		} finally {
			usersOff( aAdmin );
		}
	}

	@Test
	public void protectionOffActsAsAdminAndOnActsForTheSessionOnly() throws Exception {
		// With users off, no cookie and an unknown id both act for the admin.
		assertEquals( "admin", actingUser( null ) );
		assertEquals( "admin", actingUser( "unknown-session" ) );
		assertTrue( TestServer.get( "action=login", null ).mBody.contains( "id=cw_div_main class=\"cw_main homepage\"" ) );

		// Users turned on by a request without a session cookie: requests without one still act for no user.
		usersOn( null );
		String aAdmin = auth( "admin", ADMIN_PASSWORD );
		try {
			assertEquals( null, actingUser( null ) );
			assertEquals( null, actingUser( "unknown-session" ) );
			// Without a session, edit_users must not show the user form.
			assertFalse( TestServer.get( "action=edit_users", null ).mBody.contains( "name=userid" ) );
			assertEquals( "admin", actingUser( aAdmin ) );
		} finally {
			usersOff( aAdmin );
		}
	}
}
