/*
 * Uploads a 300×450 JPEG cover, saves a movie that uses it with one actor, then uploads a 200×300
 * PNG and attaches it to that actor. Every /_i_ URL the pages print is fetched, and assertImage
 * checks its type, its size and the file behind it in the movie image folder. clean_images must
 * then report at least one removal: the derived files are gone, the uploaded cover stays, and the
 * first derived URL is built again on request. The movie is deleted in finally.
 */
package com.mivalix.view.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.InitializeEnvironment;
import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Uploaded covers and person images are served under /_i_ at the URLs the pages print, the scaled and framed
 * variants built on their first request; clean_images removes those, and they are built again.
 */
public class ImageFileServletTest {

	@Test
	public void uploadedCoverAndPersonImageAreServedScaledToo() throws Exception {
		String aSid = TestServer.sessionId();
		// The nanoTime suffix keeps the name unique on the shared server.
		String aName = "ImageFileServletTest " + System.nanoTime();
		String aUpload = TestServer.upload( "action=upload_image&type=movie&ret_type=edit_movie", aSid, "mfile", "cover.jpg", MovieForm.image( "jpg", 300, 450 ) ).mBody;
		String aCover = div( aUpload, "filename" );
		assertTrue( aCover, aCover.matches( "M[0-9]+\\.JPG" ) );
		assertImage( div( aUpload, "enlargeimgpath" ), "image/jpeg", 300, 450 );
		// The thumbnail is 100 high at the cover's aspect: 300 × 100 / 450 ≈ 66.7, rounded to 67
		// wide.
		assertImage( div( aUpload, "imgpath" ), "image/jpeg", 67, 100 );

		String aData = MovieForm.data( aName, 2001, "actors", "[{\"name\":" + MovieForm.q( aName + " Actor" ) + ",\"ch\":\"\",\"imdb\":\"\"}]",
				"images", "[" + MovieForm.q( aCover ) + "]" );
		JSONObject aMovie = new JSONObject( TestServer.post( "action=save_movie", aSid, "data", aData ).mBody );
		long aMid = aMovie.getLongEx( "mid" );
		try {
			List<String> aDerived = new ArrayList<String>();
			aDerived.add( assertImage( aMovie.getString( "src_img" ), "image/jpeg", 200, 281 ) );
			// Only the width is fixed here; -1 accepts any height.
			aDerived.add( assertImage( url( "movie_details&id=" + aMid + "&bgc=dddddd", "M" ), "image/jpeg", 300, -1 ) );

			String aPerson = div( TestServer.upload( "action=upload_image&type=person&ret_type=edit_person", aSid, "mfile", "person.png", MovieForm.image( "png", 200, 300 ) ).mBody, "filename" );
			// \D? allows one non-digit such as a quote before the id, e.g. pid='12' or pid=12.
			Matcher aPid = Pattern.compile( "pid=\\D?(\\d+)" ).matcher( new JSONObject( TestServer.get( "action=get_cast&mid=" + aMid + "&bgc=dddddd", aSid ).mBody ).getString( "src" ) );
			assertTrue( aPid.find() );
			assertEquals( 200, TestServer.post( "action=save_person", aSid, "data", "{\"pid\":" + aPid.group( 1 ) + ",\"pname\":\"" + aName + " Actor\",\"biography\":\"\","
					+ "\"birth_date\":\"\",\"birth_place\":\"\",\"death_date\":\"\",\"images\":[\"" + aPerson + "\"],\"imported_data\":false}" ).mStatus );
			aDerived.add( assertImage( url( "get_cast&mid=" + aMid + "&bgc=dddddd", "P" ), "image/png", -1, -1 ) );
			aDerived.add( assertImage( url( "person_details&pid=" + aPid.group( 1 ) + "&mid=" + aMid + "&bgc=dddddd", "P" ), "image/png", 300, -1 ) );

			String aRemoved = new JSONObject( TestServer.get( "action=clean_images", aSid ).mBody ).getString( "html" );
			// The removed count must be at least one.
			assertTrue( aRemoved, aRemoved.matches( "<b>Removed [1-9][0-9]* of [0-9]+ image files.</b>" ) );
			for ( String aUrl : aDerived ) {
				assertFalse( aUrl, file( aUrl ).exists() );
			}
			// The original stays under M/ plus its second and third characters, e.g. M12345.JPG is
			// at /_i_/M/12/M12345.JPG.
			assertTrue( file( "/_i_/M/" + aCover.substring( 1, 3 ) + "/" + aCover ).exists() );
			// Requesting a removed variant builds it again.
			assertImage( aDerived.get( 0 ), "image/jpeg", 200, 281 );
		} finally {
			// Runs even when an assertion fails, so the shared server keeps no test movie.
			TestServer.get( "action=delete_movie&mid=" + aMid, aSid );
		}
	}

	private static String div( String aPage, String aId ) {
		Matcher aMatcher = Pattern.compile( "<div id=" + aId + ">\\s*([^<]*)</div>" ).matcher( aPage );
		assertTrue( aPage, aMatcher.find() );
		return aMatcher.group( 1 );
	}

	/** The first /_i_ URL of the type (M or P) in the src or html the action answers with. */
	private static String url( String aAction, String aType ) throws Exception {
		String aBody = TestServer.get( "action=" + aAction, TestServer.sessionId() ).mBody;
		// The URL ends at a quote, backslash, space, > or ), as it may sit in HTML inside JSON or
		// in a CSS url(...).
		Matcher aMatcher = Pattern.compile( "/_i_/" + aType + "/[^\"'\\\\ >)]+" ).matcher( aBody );
		assertTrue( aBody, aMatcher.find() );
		return aMatcher.group();
	}

	private static File file( String aUrl ) {
		// Drops the /_i_ prefix and resolves the rest under the image folder of the environment
		// this JVM loaded, which the in-JVM server also uses.
		return new File( InitializeEnvironment.ENV.getMovieImagePath(), aUrl.substring( "/_i_".length() ) );
	}

	/** GETs the image URL and checks its type and size (-1: any); returns the URL. */
	private static String assertImage( String aUrl, String aType, int aWidth, int aHeight ) throws Exception {
		// Image URLs are rooted at the server, not under /movies, so that part is removed from the
		// base.
		TestServer.Reply aReply = TestServer.request( TestServer.start().replace( "/movies", "" ) + aUrl, null, null );
		assertEquals( aUrl, 200, aReply.mStatus );
		assertEquals( aUrl, aType, aReply.mContentType );
		BufferedImage aImage = ImageIO.read( new ByteArrayInputStream( aReply.mBytes ) );
		assertTrue( aUrl, ( aWidth < 0 || aImage.getWidth() == aWidth ) && ( aHeight < 0 || aImage.getHeight() == aHeight ) );
		// The file must exist after the request, which is when a variant is built.
		assertTrue( aUrl, file( aUrl ).isFile() );
		return aUrl;
	}
}
