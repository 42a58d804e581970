/*
 * Drives the running test server through TestServer to check four maintenance actions: refreshing
 * the media file list, re-linking a movie whose file was moved, rebuilding the search index and
 * clearing resized image copies. The first test changes shared server state by adding two media
 * folders and saving two movies, and its finally block removes them again. It runs in order:
 * create files, register folders, save movies, refresh, move a file, then re-link.
 */
package com.mivalix.view.movie.settings;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Refreshing the media file list (with its feedback), re-linking a moved media file, rebuilding the
 * search index and removing derived image files. (Refusals for a non-admin: UsersTest; shutdown: RestartTest.)
 */
public class MaintenanceTest {

	/**
	 * Fails with the reply body as the message unless the status is 200, so callers get only a
	 * successful answer, trimmed of surrounding whitespace.
	 */
	private static String get( String aQuery ) throws Exception {
		TestServer.Reply aReply = TestServer.get( aQuery, null );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		return aReply.mBody.trim();
	}

	/**
	 * Writes one byte so the file is not empty, creating missing parent folders first; returns the
	 * same file so it can be built and touched in one expression.
	 */
	private static File touch( File aFile ) throws Exception {
		aFile.getParentFile().mkdirs();
		Files.write( aFile.toPath(), new byte[] { 1 } );
		return aFile;
	}

	@Test
	public void mediaListIsRefreshedAndMovedFileRelinked() throws Exception {
		// Canonical, so paths built from it are in the resolved form that the assertions look for
		// in the server's replies, even when the temp folder sits behind a symbolic link.
		File aMedia = Files.createTempDirectory( "MaintenanceTest" ).toFile().getCanonicalFile();
		File aOld = touch( new File( aMedia, "old/MaintenanceTest Moved (2004).mkv" ) );
		// a file of the same name in a folder listed before the media folder
		File aOther = Files.createTempDirectory( "MaintenanceTestOther" ).toFile().getCanonicalFile();
		touch( new File( aOther, "movie.mkv" ) );
		File aKept = touch( new File( aMedia, "kept/movie.mkv" ) );
		// aOther is registered before aMedia, so a lookup by file name alone would meet
		// aOther/movie.mkv first; the kept-movie check at the end relies on this order.
		assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), aOther.getPath(), null ).mStatus );
		assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), aMedia.getPath(), null ).mStatus );
		// Zero means the movie was never saved, so the finally block deletes only the ids that
		// were actually created.
		long aMid = 0;
		long aKeptMid = 0;
		try {
			aMid = save( data( "MaintenanceTest Moved", 2004, "files", "[" + q( aOld.getPath() ) + "]" ) );
			aKeptMid = save( data( "MaintenanceTest Kept", 2004, "files", "[" + q( aKept.getPath() ) + "]" ) );

			// Created after the movies are saved and just before the refresh, so only the refresh
			// can make it visible to file_search.
			File aAdded = touch( new File( aMedia, "MaintenanceTest Added (2005).mkv" ) );
			// The refresh replies with an empty body; the fbid tags its feedback, which
			// ACGetFeedback then reads back under the same id.
			assertEquals( "", get( "action=ForceRefreshMediaFiles&fbid=MaintenanceTest" ) );
			JSONObject aFeedback = new JSONObject( get( "action=ACGetFeedback&fbid=MaintenanceTest" ) );
			assertEquals( "MaintenanceTest", aFeedback.getString( "fbid" ) );
			assertTrue( aFeedback.getString( "fb" ), aFeedback.getString( "fb" ).matches( "<nobr>.*media file list.*" ) );
			assertTrue( get( "action=file_search&nm=MaintenanceTest+Added" ).contains( "\"v\":" + q( aAdded.getPath() ) ) );

			File aMoved = new File( aMedia, "new/MaintenanceTest Moved (2004).mkv" );
			aMoved.getParentFile().mkdirs();
			assertTrue( aOld.renameTo( aMoved ) );
			JSONObject aReport = new JSONObject( get( "action=update_file_paths" ) );
			// At least one and not exactly one, so other stale paths already on the shared server
			// do not fail the test.
			assertTrue( aReport.getInt( "updated" ) >= 1 );
			String aForm = get( "action=edit_movie&mid=" + aMid );
			assertTrue( aForm.contains( aMoved.getPath() ) );
			assertFalse( aForm.contains( aOld.getPath() ) );
			// a path that still exists stays, though another folder holds a file of that name
			assertTrue( get( "action=edit_movie&mid=" + aKeptMid ).contains( aKept.getPath() ) );
		} finally {
			// The setup folders are removed in the reverse order of adding: the test passes the
			// folder in the third argument when adding and in the fourth when removing.
			TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), null, aMedia.getPath() );
			TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), null, aOther.getPath() );
			for ( long aId : new long[] { aMid, aKeptMid } ) {
				if ( aId != 0 ) {
					get( "action=delete_movie&mid=" + aId );
				}
			}
		}
	}

	@Test
	public void searchIndexIsRebuilt() throws Exception {
		long aMid = save( data( "MaintenanceTest Indexed", 2006 ) );
		// A rebuild answers "{}"; a lowercase term must then find the mixed-case title, so the
		// match does not depend on case.
		assertEquals( "{}", get( "action=rebuild_search_index" ) );
		assertTrue( get( "action=movie_search&term=maintenancetest&ct=10" ).contains( "\"id\":" + aMid ) );
	}

	@Test
	public void derivedImagesAreRemoved() throws Exception {
		File aDir = new File( TestServer.sHome, "movie.image/M/98" );
		aDir.mkdirs();
		// Six digits of nanoTime keep the name unique between runs, e.g. 123456789012 gives
		// M98123456.
		String aName = "M98" + String.valueOf( System.nanoTime() ).substring( 0, 6 );
		File aImage = new File( aDir, aName + ".JPG" );
		Files.write( aImage.toPath(), MovieForm.image( "jpg" ) );
		// The _h100 and _w150 copies stand for derived images; the base file must survive the
		// clean.
		File aHeight = new File( aDir, aName + "_h100.JPG" );
		File aWidth = new File( aDir, aName + "_w150.JPG" );
		Files.copy( aImage.toPath(), aHeight.toPath() );
		Files.copy( aImage.toPath(), aWidth.toPath() );
		try {
			String aHtml = new JSONObject( get( "action=clean_images" ) ).getString( "html" );
			// Only the wording is checked, not the counts, because other images under the shared
			// home may be counted too, e.g. "<b>Removed 2 of 5 image files.</b>".
			assertTrue( aHtml, aHtml.matches( "<b>Removed \\d+ of \\d+ image files\\.</b>" ) );
			assertFalse( aHeight.exists() || aWidth.exists() );
			assertTrue( aImage.exists() );
		} finally {
			aImage.delete();
		}
	}
}
