/*
 * Adds, edits and deletes movies through the same actions the edit form uses, with no session, so
 * each call acts for the admin. One test saves a movie, reads the form back, updates it by
 * resending the data with its id, and gets a refusal when creating it again. Others cover image
 * uploads, a queued trailer cleared before the movie is deleted, and file search over a media
 * folder added through settings. The trailer test pauses the import queue and restores its state
 * in finally.
 */
package com.mivalix.view.movie.modify;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * An admin adds, edits and deletes a movie by hand (protection off, so every request is the admin's).
 */
public class EditMovieTest {

	@Test
	public void newMovieSavedEditedAndDuplicateRefused() throws Exception {
		// mid=0 gives a blank form for a new movie.
		JSONObject aNew = new JSONObject( TestServer.get( "action=edit_movie&mid=0&bgc=rgb(32,32,32)", null ).mBody );
		assertEquals( 0, aNew.getInt( "mid" ) );
		assertTrue( aNew.getString( "src" ).contains( "name=title value=\"New Movie\"" ) );

		// the form's empty trailer_url and tr_file go as "", as the client sends them
		String aData = data( "EditMovieTest Original", 1991, "description", q( "First plot." ), "genres", q( "Drama,Comedy" ),
				"actors", "[{\"name\":\"Edita Moviewell\",\"ch\":\"Hero\",\"imdb\":\"\"}]", "files", "[\"/m/EditMovieTest Original (1991).mkv\"]" );
		// aData is kept unchanged and reused below for the update and the duplicate.
		long aMid = save( aData );
		String aForm = new JSONObject( TestServer.get( "action=edit_movie&mid=" + aMid, null ).mBody ).getString( "src" );
		assertTrue( aForm.contains( "name=title value=\"EditMovieTest Original\"" ) );
		assertTrue( aForm.contains( "name=actor value=\"Edita Moviewell\"" ) );
		assertTrue( aForm.contains( "name=dvd_file value=\"/m/EditMovieTest Original (1991).mkv\"" ) );

		// Setting mid and mpersistedid to the saved id turns the same data into an update, which
		// returns that id.
		assertEquals( aMid, save( aData.replace( "\"mid\":0,\"mpersistedid\":0", "\"mid\":" + aMid + ",\"mpersistedid\":" + aMid )
				.replace( "First plot.", "Second plot." ) ) );
		assertTrue( TestServer.get( "action=movie_details&id=" + aMid + "&bgc=rgb(32,32,32)", null ).mBody.contains( "Second plot." ) );

		// Resending the original data with mid 0 asks to create a second movie with the same title
		// and year.
		TestServer.Reply aDuplicate = TestServer.post( "action=save_movie", null, "data", aData );
		assertEquals( 500, aDuplicate.mStatus );
		assertTrue( aDuplicate.mBody.contains( "Movie with this title and year already exists." ) );
	}

	@Test
	public void uploadImageTakesJpegAndPngAndRefusesOtherFiles() throws Exception {
		Map<String, String> aJpeg = MovieForm.upload( "movie", "cover.jpg", MovieForm.image( "jpg" ) );
		// A movie upload is named M plus digits plus .JPG, and a person upload P plus digits plus
		// .PNG.
		assertTrue( aJpeg.toString(), aJpeg.get( "filename" ).matches( "M\\d+\\.JPG" ) );
		assertTrue( aJpeg.get( "enlargeimgpath" ).endsWith( "/" + aJpeg.get( "filename" ) ) );
		Map<String, String> aPng = MovieForm.upload( "person", "face.png", MovieForm.image( "png" ) );
		assertTrue( aPng.toString(), aPng.get( "filename" ).matches( "P\\d+\\.PNG" ) );
		// The enlarge path must be served as a file by the same server.
		assertEquals( 200, TestServer.request( TestServer.start().replace( "/movies", aPng.get( "enlargeimgpath" ) ), null, null ).mStatus );
		Map<String, String> aText = MovieForm.upload( "movie", "notes.jpg", "not a picture".getBytes( StandardCharsets.UTF_8 ) );
		// The content is checked, not the extension: text named .jpg is refused.
		assertEquals( "Invalid image file: notes.jpg", aText.get( "error" ) );
	}

	@Test
	public void queuedTrailerClearedAndMovieDeleted() throws Exception {
		// the queue is held while the trailer waits, so the import timer does not take it
		boolean aWasRunning = togglePause();
		if ( !aWasRunning ) {
			togglePause();
		}
		try {
			long aMid = save( data( "EditMovieTest Trailer", 1992, "trailer_url", q( "http://127.0.0.1:9/EditMovieTest.mov" ),
					"seasons", "[{\"num\":\"1\",\"eps\":[{\"num\":\"1\",\"title\":\"EditMovieTest Zorbiq\",\"aired\":\"\",\"desc\":\"\",\"file\":\"\",\"ex_import\":false}]}]" ) );
			// While the queue is paused, the trailer stays queued and the form marks it as such.
			assertTrue( editForm( aMid ).contains( "class='tr_q queued'" ) );
			assertEquals( "{\"mid\":" + aMid + "}", TestServer.get( "action=clear_queued_trailer&mid=" + aMid, null ).mBody.trim() );
			assertTrue( editForm( aMid ).contains( "class='tr_q'" ) );

			assertEquals( "{\"mid\":" + aMid + "}", TestServer.get( "action=delete_movie&mid=" + aMid, null ).mBody.trim() );
			// After the delete, browsing by the movie's id returns no tiles.
			assertEquals( "", new JSONObject( TestServer.get( "action=add_more_movies&a=ID&p=" + aMid, null ).mBody ).getString( "src" ) );
			assertFalse( TestServer.get( "action=movie_search&term=EditMovieTest%20Trailer&ct=10", null ).mBody.contains( "\"id\":" + aMid + "," ) );
			// nor its episodes
			assertFalse( TestServer.get( "action=movie_search&term=zorbiq&ct=10", null ).mBody.contains( "\"id\":" + aMid + "," ) );
		} finally {
			if ( aWasRunning ) {
				togglePause();
			}
		}
	}

	@Test
	public void fileSearchFindsFilesOfTheMediaFolders() throws Exception {
		File aFolder = Files.createTempDirectory( "EditMovieTest" ).toFile();
		Files.write( new File( aFolder, "EditMovieTest Findme (2001).mkv" ).toPath(), new byte[] { 1 } );
		// The folder goes in saveSettings' third argument here and in its fourth in finally, which
		// undoes the setting.
		assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), aFolder.getPath(), null ).mStatus );
		try {
			String aFound = "";
			// Polls every 200 ms for up to 15 s because the file is not findable at once.
			for ( long aEnd = System.currentTimeMillis() + 15000; !aFound.contains( "Findme" ) && System.currentTimeMillis() < aEnd; Thread.sleep( 200 ) ) {
				aFound = TestServer.get( "action=file_search&nm=findme&ct=10", null ).mBody;
			}
			// If the time ran out without a match, this line fails.
			JSONObject aMatch = new JSONObject( aFound ).getJSONArray( "matches" ).getJSONObject( 0 );
			assertEquals( new File( aFolder, "EditMovieTest Findme (2001).mkv" ).getPath(), aMatch.getString( "v" ) );
		} finally {
			TestServer.saveSettings( null, Collections.<String, Object> emptyMap(), null, aFolder.getPath() );
		}
	}

	/** Toggles the import queue's pause and gives the new state. */
	private static boolean togglePause() throws Exception {
		return new JSONObject( TestServer.get( "action=pausequeue", null ).mBody ).getBoolean( "paused" );
	}

	private static String editForm( long aMid ) throws Exception {
		return new JSONObject( TestServer.get( "action=edit_movie&mid=" + aMid, null ).mBody ).getString( "src" );
	}
}
