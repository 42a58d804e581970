/*
 * Drives the import queue through its actions with one session from the class setup. It covers
 * queuing unimported files and persons, queuing movies for update, and watching queue changes
 * through a subscription. It also covers correcting, running, deleting and clearing rows, and
 * testing, saving and applying extraction rules. Tests that add rows call pause first and hand its
 * result to restore in a finally block, so the timer runs again only if it ran before. Rows are
 * found by their nm in loadqueue's deltas, and fields and tested read parsed values back from
 * HTML.
 */
package com.mivalix.view.movie.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.InitializeEnvironment;
import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The import queue and the filename-extraction rules, without the web: the queue is paused while rows must stay
 * QUEUED, and put back as it was.
 */
public class ImportQueueTest {

	/**
	 * Session id used by get and post for every request in these tests.
	 */
	private static String sSid;

	@BeforeClass
	public static void session() throws Exception {
		sSid = TestServer.sessionId();
	}

	@Test
	public void unimportedFilesAreQueuedWithTitleYearSeasonEpisode() throws Exception {
		// Three empty files in a fresh folder follow: a movie, an episode inside a season folder,
		// and a sample copy of the movie.
		File aMedia = Files.createTempDirectory( "media" ).toFile();
		File aMovie = touch( aMedia, "movies/The Matrix (1999).mkv" );
		File aEpisode = touch( aMedia, "tv/Some Show/Season 1/Some Show S01E02.mkv" );
		touch( aMedia, "movies/The Matrix (1999) sample.mkv" );
		// The queue is paused before the folder is added, so the timer cannot take the new rows
		// before they are checked.
		boolean aWasPaused = pause();
		try {
			// The folder goes in the third argument of saveSettings here; the finally block passes
			// it in the fourth instead.
			assertEquals( 200, TestServer.saveSettings( sSid, Collections.<String, Object> emptyMap(), aMedia.getPath(), null ).mStatus );
			assertTrue( new JSONObject( get( "action=get_import_movie_queue" ) ).getString( "html" ).contains( "class=mq" ) );
			assertEquals( "{\"paused\":true}", get( "action=addunimportedfiles" ) );
			JSONObject aMovieRow = row( aMovie.getPath() );
			assertEquals( "IMPORT_MOVIE", aMovieRow.getString( "typ" ) );
			assertEquals( "QUEUED", aMovieRow.getString( "s" ) );
			// fields gives title|year|season|episode. The movie file yields title and year with
			// season and episode empty.
			assertEquals( "The Matrix|1999||", fields( aMovieRow ) );
			assertEquals( "Some Show||1|2", fields( row( aEpisode.getPath() ) ) );
			// Sample files are left out, and a second run queues no file twice.
			get( "action=addunimportedfiles" );
			// Two rows, not three or four: the sample file was skipped and the second run added
			// nothing.
			assertEquals( 2, rows( aMedia.getPath() ).size() );
		} finally {
			// Rows are matched by the folder path contained in their name, so only this test's
			// rows are deleted.
			for ( JSONObject aRow : rows( aMedia.getPath() ) ) {
				get( "action=deleteitem&rowid=" + aRow.getLongEx( "id" ) );
			}
			TestServer.saveSettings( sSid, Collections.<String, Object> emptyMap(), null, aMedia.getPath() );
			restore( aWasPaused );
		}
	}

	@Test
	public void moviesAndPersonsAreQueuedForUpdate() throws Exception {
		// System.nanoTime makes the name unique per run, so rows and persons left by earlier runs
		// do not match it.
		String aName = "ImportQueueTest " + System.nanoTime();
		boolean aWasPaused = pause();
		// Saved after pausing, so the timer cannot run the person row that save_movie adds.
		long aMid = saveMovie( aName, aName + " Actor", null );
		try {
			// save_movie queues its new person; without that row addunimportedpersons queues it again.
			JSONObject aPerson = row( aName + " Actor" );
			assertEquals( "IMPORT_PERSON", aPerson.getString( "typ" ) );
			get( "action=deleteitem&rowid=" + aPerson.getLongEx( "id" ) );
			// After that row was deleted, addunimportedpersons must create a row for the same
			// actor again.
			assertEquals( "{\"paused\":true}", get( "action=addunimportedpersons" ) );
			aPerson = row( aName + " Actor" );
			assertNotNull( aPerson );

			// addpersons1yo takes persons last imported more than a year ago (a date only an import sets).
			get( "action=deleteitem&rowid=" + aPerson.getLongEx( "id" ) );
			assertEquals( "{\"paused\":true}", get( "action=addpersons1yo" ) );
			// The fresh person has no import date yet, so addpersons1yo skips it until the
			// database is changed below.
			assertNull( row( aName + " Actor" ) );
			// Connects straight to the HSQLDB file database at the environment's path, as SA with
			// an empty password. It sets the person's LAST_IMPORT_DATE two years back; the id
			// comes from the queue row's pid.
			try ( Connection aDb = DriverManager.getConnection( "jdbc:hsqldb:file:" + InitializeEnvironment.ENV.getDatabasePath() + "/movies", "SA", "" );
					PreparedStatement aUpdate = aDb.prepareStatement( "UPDATE PERSON SET LAST_IMPORT_DATE = DATEADD( 'year', -2, CURRENT_TIMESTAMP ) WHERE ID = ?" ) ) {
				aUpdate.setLong( 1, aPerson.getLongEx( "pid" ) );
				// Exactly one PERSON row must change, which shows the pid taken from the row is
				// the person's id.
				assertEquals( 1, aUpdate.executeUpdate() );
			}
			get( "action=addpersons1yo" );
			assertNotNull( row( aName + " Actor" ) );

			String aDialog = new JSONObject( get( "action=show_add_movies_for_upd" ) ).getString( "html" );
			assertTrue( aDialog.contains( "name='import_cfg'" ) && aDialog.contains( "sel_mov" ) );
			// Fetches the default movie importer configuration so the custom run below can send it
			// as import_cfg. It must hold a Cast entry.
			String aCfg = new JSONObject( get( "action=get_dflt_importer_cfg&m_cfg=true" ) ).getString( "cfg" );
			assertTrue( aCfg, new JSONObject( aCfg ).has( "Cast" ) );
			// The movie of a custom list with custom attributes, then all movies; a row with a custom
			// configuration does not keep the movie from the default run, a default row does.
			assertEquals( "{\"paused\":true}", post( "action=addupdatemovies", "sel_mov", "custom", "sel_attr", "custom", "import_cfg", aCfg, "mlist", list( aMid ) ) );
			// A row queued from a list is named "Update: " plus title and year in parentheses, and
			// it carries the movie id as mid.
			JSONObject aUpdate = row( "Update: " + aName + " (2001)" );
			assertEquals( "UPDATE_MOVIE", aUpdate.getString( "typ" ) );
			assertEquals( Long.valueOf( aMid ), aUpdate.getLongEx( "mid" ) );
			post( "action=addupdatemovies", "sel_mov", "default", "sel_attr", "default" );
			post( "action=addupdatemovies", "sel_mov", "default", "sel_attr", "default" );
			// The first default run adds one row and the second adds none, which leaves the custom
			// row plus one default row.
			assertEquals( 2, rows( "Update: " + aName ).size() );
		} finally {
			// Matching by aName removes the update rows and the actor's row alike, since both
			// names contain it.
			for ( JSONObject aRow : rows( aName ) ) {
				get( "action=deleteitem&rowid=" + aRow.getLongEx( "id" ) );
			}
			get( "action=delete_movie&mid=" + aMid );
			restore( aWasPaused );
		}
	}

	@Test
	public void queueIsWatchedCorrectedRunAndCleared() throws Exception {
		String aName = "ImportQueueTest " + System.nanoTime();
		// The subscription id is the name with spaces turned into underscores, e.g.
		// ImportQueueTest_123.
		String aPsid = aName.replace( ' ', '_' );
		boolean aWasPaused = pause();
		// Subscribing before any change means every later queue change of this test arrives
		// through getnextmsg.
		assertEquals( "", get( "action=subscribe&psid=" + aPsid + "&s=subQDeltas" ) );
		long aMid = saveMovie( aName, null, null );
		Long aOther = null;
		try {
			// pausequeue toggles. From paused it answers false, and the second call pauses again.
			assertEquals( "{\"paused\":false}", get( "action=pausequeue" ) );
			assertEquals( "{\"paused\":true}", get( "action=pausequeue" ) );
			// Messages are read until the second toggle's text arrives. The collected text must
			// also hold the first toggle's message, with paused false.
			assertTrue( messages( aPsid, "\"paused\":true}" ).contains( "{\"s\":\"subQDeltas\",\"pl\":{\"action\":\"pause\",\"paused\":false}}" ) );
			assertEquals( "", get( "action=startqueue" ) );
			assertEquals( "", get( "action=closequeue" ) );

			post( "action=addupdatemovies", "sel_mov", "custom", "sel_attr", "default", "mlist", list( aMid ) );
			// The row's fields come from the movie's title and year, with no season or episode.
			long aRowId = row( "Update: " + aName + " (2001)" ).getLongEx( "id" );
			assertEquals( aName + "|2001||", fields( row( "Update: " + aName + " (2001)" ) ) );
			// Corrected details go back to the row, which is queued again and posted.
			assertEquals( "{}", post( "action=saveitemdetails", "data", "{\"rowid\":" + aRowId + ",\"title\":\"" + aName + " Fixed\",\"year\":\"2002\","
					+ "\"snum\":\"1\",\"enum\":\"3\",\"etnum\":\"\",\"etitle\":\"\",\"imdb\":\"\",\"pname\":\"\"}" ) );
			// saveitemdetails renames the row from the new title and year, so it is found as
			// "Update: ... Fixed (2002)" with season 1 and episode 3.
			assertEquals( aName + " Fixed|2002|1|3", fields( row( "Update: " + aName + " Fixed (2002)" ) ) );
			// Waits until the delta showing the renamed row as QUEUED arrives.
			messages( aPsid, "\"nm\":\"Update: " + aName + " Fixed (2002)\",\"s\":\"QUEUED\"" );

			// A row left with nothing to identify it fails when the timer runs the queue, without the web.
			post( "action=saveitemdetails", "data", "{\"rowid\":" + aRowId + ",\"title\":\"\",\"year\":\"\",\"snum\":\"\",\"enum\":\"\",\"etnum\":\"\","
					+ "\"etitle\":\"\",\"imdb\":\"\",\"pname\":\"\"}" );
			get( "action=pausequeue" );
			// The toggle above unpaused the queue so the timer can run the row. Each getnextmsg
			// call with w=2000 paces the loop, for at most 60 s in all.
			try {
				long aEnd = System.currentTimeMillis() + 60000;
				while ( !rowById( aRowId ).getString( "s" ).equals( "FAILED" ) ) {
					assertTrue( "not run", System.currentTimeMillis() < aEnd );
					get( "action=getnextmsg&psid=" + aPsid + "&w=2000" );
				}
			} finally {
				// The queue is paused again even if the wait fails, so the rows made below stay
				// QUEUED.
				pause();
			}
			// The failed row carries a message in m.
			assertFalse( rowById( aRowId ).isNull( "m" ) );

			// Each t removes its kind only.
			aOther = saveMovie( aName + " Other", aName + " Actor", "http://trailers.example/" + aPsid + ".mov" );
			// The second movie has an actor and a trailer URL. So besides its Update row there is
			// a Download Trailer row and a row for the actor, giving each kind of clear below its
			// own target.
			post( "action=addupdatemovies", "sel_mov", "custom", "sel_attr", "default", "mlist", list( aOther ) );
			long aOtherRow = row( "Update: " + aName + " Other (2001)" ).getLongEx( "id" );
			long aTrailerRow = row( "Download Trailer: " + aName + " Other (2001)" ).getLongEx( "id" );
			long aPersonRow = row( aName + " Actor" ).getLongEx( "id" );
			// successful leaves the FAILED row in place; failed removes it, and its id shows up in
			// the rowids of a clear message.
			assertEquals( "{}", get( "action=clearqueue&t=successful" ) );
			assertNotNull( rowById( aRowId ) );
			assertEquals( "{}", get( "action=clearqueue&t=failed" ) );
			assertNull( rowById( aRowId ) );
			assertTrue( messages( aPsid, "\"action\":\"clear\"" ).matches( "(?s).*\"rowids\":\\[[0-9,]*\\b" + aRowId + "\\b.*" ) );
			get( "action=clearqueue&t=trailer" );
			// Clearing the trailer kind removed the trailer row but left the person row.
			assertNull( rowById( aTrailerRow ) );
			assertNotNull( rowById( aPersonRow ) );
			get( "action=clearqueue&t=person" );
			assertNull( rowById( aPersonRow ) );
			assertNotNull( rowById( aOtherRow ) );
			get( "action=clearqueue&t=movie" );
			assertNull( rowById( aOtherRow ) );

			post( "action=addupdatemovies", "sel_mov", "default", "sel_attr", "default" );
			// A fresh default run gives a row still QUEUED, which the queued kind then removes.
			assertEquals( "QUEUED", row( "Update: " + aName + " (2001)" ).getString( "s" ) );
			get( "action=clearqueue&t=queued" );
			assertTrue( rows( "Update: " + aName ).isEmpty() );
			post( "action=addupdatemovies", "sel_mov", "default", "sel_attr", "default" );
			long aDeleted = row( "Update: " + aName + " (2001)" ).getLongEx( "id" );
			assertEquals( "{}", get( "action=deleteitem&rowid=" + aDeleted ) );
			// deleteitem announces the row with state DELETED and its id.
			assertTrue( messages( aPsid, "\"s\":\"DELETED\"" ).contains( "\"id\":" + aDeleted ) );
			assertNull( rowById( aDeleted ) );
			get( "action=clearqueue&t=all" );
			// After clearing all rows, loadqueue has no deltas key, which rows treats as an empty
			// list.
			assertFalse( new JSONObject( get( "action=loadqueue" ) ).has( "deltas" ) );

			// Once unsubscribed, nothing more is delivered.
			messages( aPsid, "\"action\":\"clear\",\"paused\":true}" );
			// The last clear message is read first so nothing earlier is left over. After
			// unsubscribing, a further clear must deliver nothing within the wait.
			assertEquals( "", get( "action=unsubscribe&psid=" + aPsid ) );
			get( "action=clearqueue&t=failed" );
			assertEquals( "", get( "action=getnextmsg&psid=" + aPsid + "&w=300" ) );
		} finally {
			get( "action=unsubscribe&psid=" + aPsid );
			get( "action=delete_movie&mid=" + aMid );
			if ( aOther != null ) {
				get( "action=delete_movie&mid=" + aOther );
			}
			restore( aWasPaused );
		}
	}

	@Test
	public void extractionRulesAreTestedSavedAndApplied() throws Exception {
		// Each rule comes back as the HTML-escaped JSON in a list item's data attribute. Unescaped
		// and joined, the rules form the array used for testing and for saving them back.
		Matcher aItems = Pattern.compile( "<li data=\"([^\"]*)\"" ).matcher( new JSONObject( get( "action=load_extract_rules" ) ).getString( "src" ) );
		List<String> aRules = new ArrayList<String>();
		while ( aItems.find() ) {
			aRules.add( StringEscapeUtils.unescapeHtml4( aItems.group( 1 ) ) );
		}
		String aSaved = "[" + StringUtils.join( aRules, "," ) + "]";
		assertTrue( aSaved, new JSONArray( aSaved ).length() >= 8 && aSaved.contains( "\"name\":\"generic106\"" ) );
		// An unbalanced ( is reported with err; a valid pattern gets an empty object.
		assertTrue( new JSONObject( get( "action=validate_regexp&value=(" ) ).has( "err" ) );
		assertEquals( "{}", get( "action=validate_regexp&value=a.*b" ) );
		assertEquals( "The Matrix|1999||", tested( aSaved, "/media/movies/The Matrix (1999).mkv" ) );
		assertEquals( "Some Show||1|2", tested( aSaved, "/media/tv/Some Show/Season 1/Some Show S01E02.mkv" ) );

		File aMedia = Files.createTempDirectory( "media" ).toFile();
		// The custom rule's pattern is JSON inside a Java string, so its backslashes are doubled
		// twice. Group 1 takes the title after the prefix and group 2 the four-digit year, and its
		// find-replace turns Old into New.
		File aFile = touch( aMedia, "ImportQueueTest Old Name (2003).mkv" );
		String aCustom = "{\"id\":null,\"enable\":true,\"system\":false,\"name\":\"ImportQueueTest rule\",\"regexp\":\".*[\\\\\\\\/]ImportQueueTest (.*) "
				+ "\\\\(([0-9]{4})\\\\)\\\\.::\",\"title_gn\":1,\"year_gn\":2,\"sn_gn\":null,\"epf_gn\":null,\"ept_gn\":null,\"eptitle_gn\":null,"
				+ "\"findreplaces\":[{\"regexp\":false,\"find\":\"Old\",\"replace\":\"New\"}]}";
		boolean aWasPaused = pause();
		try {
			TestServer.saveSettings( sSid, Collections.<String, Object> emptyMap(), aMedia.getPath(), null );
			get( "action=addunimportedfiles" );
			JSONObject aRow = row( aFile.getPath() );
			// Before the custom rule exists, the rules in place keep the prefix in the title.
			assertEquals( "ImportQueueTest Old Name|2003||", fields( aRow ) );
			// The custom rule is placed first by prepending it to aSaved with its opening bracket
			// cut off. The reply's queue_ct must be a positive number.
			assertTrue( post( "action=save_extract_rules", "data", "[" + aCustom + "," + aSaved.substring( 1 ) ).matches( "\\{\"queue_ct\":[1-9][0-9]*\\}" ) );
			assertTrue( get( "action=load_extract_rules" ).contains( "ImportQueueTest rule" ) );
			assertEquals( "{}", get( "action=apply_extraction_rules&queued=true" ) );
			// Applying the rules rewrites this row: group 1 gives "Old Name", the find-replace
			// makes it "New Name", and the year stays 2003.
			assertEquals( "New Name|2003||", fields( aRow ) );
		} finally {
			// The original rules are saved back even on failure, so the custom rule does not stay
			// for later tests.
			post( "action=save_extract_rules", "data", aSaved );
			for ( JSONObject aRow : rows( aMedia.getPath() ) ) {
				get( "action=deleteitem&rowid=" + aRow.getLongEx( "id" ) );
			}
			TestServer.saveSettings( sSid, Collections.<String, Object> emptyMap(), null, aMedia.getPath() );
			restore( aWasPaused );
		}
		assertFalse( get( "action=load_extract_rules" ).contains( "ImportQueueTest rule" ) );

		// With users on, a non-admin may not save the rules.
		assertEquals( "{\"refresh\":true}", TestServer.saveSettings( sSid, Collections.<String, Object> singletonMap( "useusers", true ), null, null ).mBody.trim() );
		Long aUserId = null;
		try {
			// The new user gets a name and password, and every per-user setting key is sent with
			// use_default true.
			StringBuilder aUser = new StringBuilder( "{\"userid\":0,\"username\":\"importqueuetest\",\"password\":\"Queue7pass\",\"active\":true,\"chgpwd\":false,"
					+ "\"allowplay\":true,\"restrict\":false,\"hidemedia\":false,\"mlids\":[]" );
			for ( String aKey : "mediaserver clearhistory pctcompbar exlinks imgless audiogain segdur seglim segqual cabgcolor cafgcolor hdrbgcolor hdrfgcolor searchlimit".split( " " ) ) {
				aUser.append( ",\"" ).append( aKey ).append( "\":{\"use_default\":true}" );
			}
			aUserId = new JSONObject( post( "action=save_user", "data", aUser.append( "}" ).toString() ) ).getLongEx( "userid" );
			// auth with the new user's name and password gives that user's own session id.
			String aUserSid = new JSONObject( TestServer.post( "action=auth", null, "username", "importqueuetest", "password", "Queue7pass" ).mBody ).getString( "sessionid" );
			assertEquals( "{\"err\":\"Access denied. Extraction rules were not updated.\"}", TestServer.post( "action=save_extract_rules", aUserSid, "data", aSaved ).mBody.trim() );
		} finally {
			if ( aUserId != null ) {
				get( "action=delete_user&userid=" + aUserId );
			}
			// useusers is turned off even if a step fails, so later requests go on without logins.
			TestServer.saveSettings( sSid, Collections.<String, Object> singletonMap( "useusers", false ), null, null );
		}
	}

	/**
	 * Creates the file and any missing parent folders; an existing file is left as it is, as
	 * createNewFile does.
	 */
	private static File touch( File aFolder, String aPath ) throws Exception {
		File aFile = new File( aFolder, aPath );
		aFile.getParentFile().mkdirs();
		aFile.createNewFile();
		return aFile;
	}

	/**
	 * Fails the test on a reply other than 200, naming the query. The body is trimmed so it can be
	 * compared with exact JSON text.
	 */
	private static String get( String aQuery ) throws Exception {
		TestServer.Reply aReply = TestServer.get( aQuery, sSid );
		assertEquals( aQuery + ": " + aReply.mBody, 200, aReply.mStatus );
		return aReply.mBody.trim();
	}

	/**
	 * aFields are name and value pairs of the posted form, e.g. "data" followed by its JSON.
	 */
	private static String post( String aQuery, String... aFields ) throws Exception {
		TestServer.Reply aReply = TestServer.post( aQuery, sSid, aFields );
		assertEquals( aQuery + ": " + aReply.mBody, 200, aReply.mStatus );
		return aReply.mBody.trim();
	}

	/** Pauses the import timer; returns whether it was paused before. */
	private static boolean pause() throws Exception {
		// pausequeue is a toggle, so it is called only when loadqueue says the queue runs; calling
		// it on a paused queue would unpause it.
		boolean aPaused = new JSONObject( get( "action=loadqueue" ) ).getBoolean( "paused" );
		if ( !aPaused ) {
			assertEquals( "{\"paused\":true}", get( "action=pausequeue" ) );
		}
		return aPaused;
	}

	private static void restore( boolean aWasPaused ) throws Exception {
		// Toggles back only when pause found the queue running, so a queue paused before the test
		// stays paused.
		if ( !aWasPaused ) {
			assertEquals( "{\"paused\":false}", get( "action=pausequeue" ) );
		}
	}

	/** The queue rows whose name (nm) contains aPart. */
	private static List<JSONObject> rows( String aPart ) throws Exception {
		JSONObject aQueue = new JSONObject( get( "action=loadqueue" ) );
		List<JSONObject> aRows = new ArrayList<JSONObject>();
		// A queue with no rows has no deltas key, which is treated as an empty array.
		JSONArray aDeltas = aQueue.has( "deltas" ) ? aQueue.getJSONArray( "deltas" ) : new JSONArray( "[]" );
		for ( int i = 0; i < aDeltas.length(); i++ ) {
			if ( aDeltas.getJSONObject( i ).getString( "nm" ).contains( aPart ) ) {
				aRows.add( aDeltas.getJSONObject( i ) );
			}
		}
		return aRows;
	}

	/**
	 * Exact match among the rows containing aName; returns null when there is none, which the
	 * assertNull checks rely on.
	 */
	private static JSONObject row( String aName ) throws Exception {
		for ( JSONObject aRow : rows( aName ) ) {
			if ( aRow.getString( "nm" ).equals( aName ) ) {
				return aRow;
			}
		}
		return null;
	}

	/**
	 * Scans every row for the id, and returns null once the row is gone.
	 */
	private static JSONObject rowById( long aRowId ) throws Exception {
		for ( JSONObject aRow : rows( "" ) ) {
			if ( aRow.getLongEx( "id" ) == aRowId ) {
				return aRow;
			}
		}
		return null;
	}

	/** Title, year, season and first episode of the row's expand_item form, joined by "|". */
	private static String fields( JSONObject aRow ) throws Exception {
		// expand_item renders the row's edit form. Each value is read from the input named title,
		// year, snum or enum, so an empty input gives an empty part, e.g. "Some Show||1|2".
		String aForm = new JSONObject( get( "action=expand_item&rowid=" + aRow.getLongEx( "id" ) ) ).getString( "src" );
		List<String> aValues = new ArrayList<String>();
		for ( String aName : new String[] { "title", "year", "snum", "enum" } ) {
			Matcher aMatcher = Pattern.compile( "name=" + aName + " [^>]*value=\"([^\"]*)\"" ).matcher( aForm );
			assertTrue( aForm, aMatcher.find() );
			aValues.add( aMatcher.group( 1 ) );
		}
		return StringUtils.join( aValues, "|" );
	}

	/** Title, year, season and episode that test_extract_rule shows for the file, joined by "|". */
	private static String tested( String aRules, String aFile ) throws Exception {
		// test_extract_rule runs the given rules on one path. The reply must echo the path, and
		// the four values are then read from its table.
		String aHtml = new JSONObject( post( "action=test_extract_rule", "data", aRules, "testfile", aFile ) ).getString( "html" );
		assertTrue( aHtml, aHtml.contains( "<span class=val>" + aFile + "</span>" ) );
		List<String> aValues = new ArrayList<String>();
		for ( String aLabel : new String[] { "Title", "Year", "Season", "Episode" } ) {
			Matcher aMatcher = Pattern.compile( ">" + aLabel + ":</span></td><td><span class=val>([^<]*)<" ).matcher( aHtml );
			assertTrue( aHtml, aMatcher.find() );
			aValues.add( aMatcher.group( 1 ) );
		}
		return StringUtils.join( aValues, "|" );
	}

	/** The getnextmsg replies (w > 0) collected until they contain aText (at most 60 s). */
	private static String messages( String aPsid, String aText ) throws Exception {
		StringBuilder aAll = new StringBuilder();
		long aEnd = System.currentTimeMillis() + 60000;
		// Replies are appended rather than replaced, so text arriving over several calls still
		// counts. On timeout it fails, naming the text and everything collected.
		while ( !aAll.toString().contains( aText ) ) {
			assertTrue( "no " + aText + " in " + aAll, System.currentTimeMillis() < aEnd );
			aAll.append( get( "action=getnextmsg&psid=" + aPsid + "&w=2000" ) );
		}
		return aAll.toString();
	}

	/** An unsaved movie list holding the movie, as the "Add Movies for Update" dialog sends it. */
	public static String list( long aMid ) {
		return "{\"id\":0,\"label\":\"x\",\"disabled\":false,\"noupdate\":false,\"special_sort\":false,\"share\":false,\"system\":false,"
				+ "\"movies\":[{\"id\":" + aMid + "}],\"filters\":[],\"sorts\":[]}";
	}

	/** A movie made as an admin does by hand, in 2001, with an actor and a trailer URL when given. */
	private static long saveMovie( String aTitle, String aActor, String aTrailerUrl ) throws Exception {
		// Opens the new-movie form first as the client does; only its src key is checked.
		assertTrue( new JSONObject( get( "action=edit_movie&mid=0" ) ).has( "src" ) );
		// A missing actor gives an empty actors list, and a missing trailer URL an empty string.
		String aData = MovieForm.data( aTitle, 2001, "actors", aActor == null ? "[]" : "[{\"name\":" + MovieForm.q( aActor ) + ",\"ch\":\"\",\"imdb\":\"\"}]",
				"trailer_url", MovieForm.q( aTrailerUrl == null ? "" : aTrailerUrl ) );
		return new JSONObject( post( "action=save_movie", "data", aData ) ).getLongEx( "mid" );
	}
}
