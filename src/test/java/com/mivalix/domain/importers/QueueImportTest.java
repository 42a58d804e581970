/*
 * Runs the queue's import timer end to end against the server's site pages. In one test a file in
 * a temporary media folder is queued, fails, is corrected and then imports. In the other a saved
 * trailer URL is downloaded, and downloaded again after an update. Each test pauses the timer and
 * sets up its rows, then calls pausequeue to start the timer and polls loadqueue until the row
 * reaches the wanted status. In finally it removes rows, movies and folder settings and puts the
 * timer back as it was.
 */
package com.mivalix.domain.importers;

import static com.mivalix.domain.importers.ImportMovieTest.deleteRows;
import static com.mivalix.domain.importers.ImportMovieTest.get;
import static com.mivalix.domain.importers.ImportMovieTest.pause;
import static com.mivalix.domain.importers.ImportMovieTest.post;
import static com.mivalix.domain.importers.ImportMovieTest.restore;
import static com.mivalix.domain.importers.ImportMovieTest.row;
import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static com.mivalix.view.movie.queue.ImportQueueTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The import timer imports queued files and trailers through the web stand-in's pages.
 */
public class QueueImportTest {

	@Test
	public void unknownTitleFailsAndTheCorrectedTitleImports() throws Exception {
		File aMedia = Files.createTempDirectory( "media" ).toFile();
		File aFile = new File( aMedia, "QueueImportTest Nowhere (2003).mkv" );
		assertTrue( aFile.createNewFile() );
		boolean aWasPaused = pause();
		Long aMid = null;
		try {
			// The temporary folder is set as a media folder here; finally passes it in the other
			// slot to take it off again.
			assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), aMedia.getPath(), null ).mStatus );
			get( "action=addunimportedfiles" );
			// Rows are found by the file's full path, which appears in their name.
			long aRowId = row( aFile.getPath() ).getLongEx( "id" );
			assertEquals( "QUEUED", row( aFile.getPath() ).getString( "s" ) );
			get( "action=pausequeue" );
			JSONObject aRow = await( aFile.getPath(), "FAILED" );
			assertEquals( "Unable to find movie/show on IMDB website.  Please modify or add additional information.", aRow.getString( "m" ) );

			// The corrected title and year are saved on the failed row, and the running timer then
			// imports it.
			post( "action=saveitemdetails", "data", "{\"rowid\":" + aRowId + ",\"title\":\"Glass Orchard\",\"year\":\"2003\",\"snum\":\"\",\"enum\":\"\","
					+ "\"etnum\":\"\",\"etitle\":\"\",\"imdb\":\"\",\"pname\":\"\"}" );
			aMid = await( aFile.getPath(), "SUCCESS" ).getLongEx( "mid" );
			String aDetails = get( "action=movie_details&id=" + aMid + "&bgc=rgb(32,32,32)" );
			assertTrue( aDetails, aDetails.contains( "Glass Orchard" ) && aDetails.contains( "Apples of glass ripen in winter." ) );
		} finally {
			deleteRows( aFile.getPath() );
			if ( aMid != null ) {
				get( "action=delete_movie&mid=" + aMid );
			}
			TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), null, aMedia.getPath() );
			restore( aWasPaused );
		}
	}

	@Test
	public void queuedTrailerIsDownloadedAndAgainAfterAnUpdate() throws Exception {
		boolean aWasPaused = pause();
		long aMid = save( data( "Paper Harbor", 2001, "trailer_url", q( "http://trailers.apple.com/trailers/paperharbor720.mov" ), "cwSID#IMDB",
				q( "http://www.imdb.com/title/tt0200001/combined" ) ) );
		try {
			// The save queued the trailer download while the timer was paused.
			assertEquals( "QUEUED", row( "Download Trailer: Paper Harbor (2001)" ).getString( "s" ) );
			get( "action=pausequeue" );
			get( "action=deleteitem&rowid=" + await( "Download Trailer: Paper Harbor (2001)", "SUCCESS" ).getLongEx( "id" ) );
			assertTrailerPlays( aMid );
			// The update finds the trailer on HD Trailers again and queues its download.
			post( "action=addupdatemovies", "sel_mov", "custom", "sel_attr", "default", "mlist", list( aMid ) );
			await( "Update: Paper Harbor (2001)", "SUCCESS" );
			await( "Download Trailer: Paper Harbor (2001)", "SUCCESS" );
			assertTrailerPlays( aMid );
		} finally {
			deleteRows( "Paper Harbor", "Mara Quill" );
			get( "action=delete_movie&mid=" + aMid );
			restore( aWasPaused );
		}
	}

	private static void assertTrailerPlays( long aMid ) throws Exception {
		// The player's file path is relative to the server root, so /movies is cut from the base
		// URL.
		String aFile = new JSONObject( get( "action=get_trailer_player&mid=" + aMid ) ).getString( "file" );
		TestServer.Reply aTrailer = TestServer.request( TestServer.start().replace( "/movies", "" ) + aFile, null, null );
		assertTrue( aTrailer.mStatus + " " + aTrailer.mBytes.length, aTrailer.mStatus == 200 && aTrailer.mBytes.length > 0 );
	}

	/** The row once the timer has given it status aStatus (at most 60 s). */
	private static JSONObject await( String aName, String aStatus ) throws Exception {
		// Polls every 250 ms, failing with the row's JSON in the message once 60 s have passed;
		// the row must exist, since a null row is not checked.
		long aEnd = System.currentTimeMillis() + 60000;
		JSONObject aRow = row( aName );
		while ( !aRow.getString( "s" ).equals( aStatus ) ) {
			assertTrue( aRow.toString(), System.currentTimeMillis() < aEnd );
			Thread.sleep( 250 );
			aRow = row( aName );
		}
		return aRow;
	}
}
