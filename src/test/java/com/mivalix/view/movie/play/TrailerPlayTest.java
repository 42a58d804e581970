/*
 * Uploads a trailer through upload_trailer as the edit form does. It checks where the accepted
 * file is stored and that a file that is not a video is refused. It then saves a movie with the
 * stored name as tr_file and plays it through get_trailer_player. The private upload helper pulls
 * one div's text out of the HTML reply.
 */
package com.mivalix.view.movie.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Trailer upload and play: the converter checks an uploaded trailer, which the trailer player then
 * plays.
 */
public class TrailerPlayTest {

	@Test
	public void uploadTrailerKeepsAVideoAndRefusesOtherFiles() throws Exception {
		String aName = upload( "clip.mp4", PlayMedia.clip(), "filename" );
		assertTrue( aName, aName.matches( "T\\d+\\.mp4" ) );
		// Stored trailers go under movie.trailer in a folder named by the second and third
		// characters of the name, so T123.mp4 lands in movie.trailer/12/T123.mp4.
		File aStored = new File( new File( new File( TestServer.sHome, "movie.trailer" ), aName.substring( 1, 3 ) ), aName );
		assertArrayEquals( PlayMedia.clip(), Files.readAllBytes( aStored.toPath() ) );
		// A file with a video extension but text content is refused, and the error div names the
		// file.
		assertEquals( "Invalid trailer file: notes.mp4", upload( "notes.mp4", "not a video".getBytes( StandardCharsets.UTF_8 ), "error" ) );
	}

	@Test
	public void trailerPlayerServesTheMoviesTrailer() throws Exception {
		long aMid = PlayMedia.movie( "TrailerPlayTest Film", upload( "clip.mp4", PlayMedia.clip(), "filename" ) );
		JSONObject aPlayer = PlayMedia.json( "action=get_trailer_player&mid=" + aMid, null );
		// The title shown is the saved title plus the year 2001 that PlayMedia.movie always uses.
		assertEquals( "TrailerPlayTest Film (2001)", aPlayer.getString( "title" ) );
		assertEquals( "video", aPlayer.getString( "ptype" ) );
		String aFile = aPlayer.getString( "file" );
		assertTrue( aFile, aFile.matches( "/_data_/media/all/[0-9a-f-]{36}\\.mp4" ) );
		assertArrayEquals( PlayMedia.clip(), PlayMedia.web( aFile ).mBytes );
	}

	/** Uploads aContent as the edit form's trailer iframe does and gives the text of the reply's div aDiv. */
	private static String upload( String aFilename, byte[] aContent, String aDiv ) throws Exception {
		TestServer.Reply aReply = TestServer.upload( "action=upload_trailer", null, "mfile", aFilename, aContent );
		Matcher aMatcher = Pattern.compile( "<div id=" + aDiv + ">\\s*([^<]*)</div>" ).matcher( aReply.mBody );
		// Fails with the whole reply as the message when the wanted div is absent, e.g. an error
		// reply where a filename was expected.
		assertTrue( aReply.mBody, aMatcher.find() );
		return aMatcher.group( 1 );
	}
}
