/*
 * Drives the import and edit actions of the running TestServer over HTTP. import_movie and
 * import_person answer with JSON filled from the served site pages, save stores a movie from form
 * fields, and the details, cast, Common Sense Media and seasons actions show what was stored.
 * Tests that save a movie with a person or a trailer pause the import queue first, then in finally
 * delete the queue rows their save produced and restore the queue's earlier state. The static
 * helpers get, post, pause, restore, row and deleteRows are shared with the other importer tests.
 */
package com.mivalix.domain.importers;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The edit dialogs import a movie, a series and a person from the web stand-in's pages
 * (src/test/resources/web, which TestServer serves), and the saved movie shows what came in. The queue is paused
 * while a saved movie's person and trailer rows exist, and put back as it was.
 */
public class ImportMovieTest {

	private static final String TRAILER = "http://trailers.apple.com/trailers/paperharbor720.mov";

	@Test
	public void movieFoundOnImdbIsFilledByTheOtherSitesSavedAndShown() throws Exception {
		// The movie is looked up by title and year only; every value asserted below comes from the
		// import.
		String aReply = post( "action=import_movie", "data", data( "Paper Harbor", 2001 ) );
		JSONObject aMovie = new JSONObject( aReply );
		assertEquals( "Paper Harbor", aMovie.getString( "title" ) );
		assertEquals( 2001, aMovie.getInt( "year" ) );
		assertEquals( "A harbor town folds its boats from paper.", aMovie.getString( "description" ) );
		assertEquals( "Comedy,Drama", aMovie.getString( "genres" ) );
		assertEquals( "2001-05-25", aMovie.getString( "movie_release_date" ) );
		JSONObject aActor = aMovie.getJSONArray( "actors" ).getJSONObject( 0 );
		assertEquals( "Mara Quill|Harbor Master|nm0200001", aActor.getString( "name" ) + "|" + aActor.getString( "ch" ) + "|" + aActor.getString( "imdb" ) );
		String aCover = aMovie.getJSONArray( "images" ).getJSONObject( 0 ).getString( "aurl" );
		// The cover URL is relative to the server root, so /movies is cut from the base URL before
		// it is appended.
		TestServer.Reply aCoverReply = TestServer.request( TestServer.start().replace( "/movies", "" ) + aCover, null, null );
		assertEquals( 200, aCoverReply.mStatus );
		// Amazon, first for the cover, gives its 48x72 image (IMDB's is 64x48).
		assertEquals( 48, ImageIO.read( new ByteArrayInputStream( aCoverReply.mBytes ) ).getWidth() );
		// TMDb the running time, Rotten Tomatoes and Common Sense Media their ratings, HD Trailers the trailer.
		assertEquals( 118, aMovie.getInt( "dur" ) );
		assertEquals( "http://www.themoviedb.org/movie/4154", cwsid( aMovie, "TMDb" ) );
		JSONObject aImmutable = aMovie.getJSONObject( "immutable" );
		assertEquals( "87|1234567|Light and kind.", aImmutable.getString( "cwRTRating" ) + "|" + aImmutable.getString( "cwBoxOffice" ) + "|"
				+ aImmutable.getString( "cwRTConsensus" ) );
		assertEquals( "8|Gentle seaside story.|W~2~Some stormy scenes.", aImmutable.getString( "csmSuggestedAge" ) + "|"
				+ aImmutable.getString( "csmCommonSenseSays" ) + "|" + aImmutable.getString( "csmViolenceAndScariness" ) );
		assertEquals( TRAILER, aMovie.getString( "trailer_url" ) );

		// Saving a movie with an actor and a trailer adds queue rows; pausing keeps the timer from
		// working on them while the test checks and deletes them.
		boolean aWasPaused = pause();
		Long aMid = null;
		try {
			// The fields are posted back as the edit form would send them, with values quoted by q
			// and the IMDb id carrying "=name". immutable is cut from the raw reply up to the
			// first "}}" and its closing brace is put back, so the ratings keep the server's own
			// JSON text.
			aMid = save( data( "Paper Harbor", 2001, "description", q( aMovie.getString( "description" ) ), "genres", q( aMovie.getString( "genres" ) ),
					"dur", "118", "actors", "[{\"name\":\"Mara Quill\",\"ch\":\"Harbor Master\",\"imdb\":\"nm0200001=Mara Quill\"}]", "images", "[" + q( aCover ) + "]",
					"cwSID#IMDB", q( cwsid( aMovie, "IMDB" ) ), "cwSID#Rotten Tomatoes", q( cwsid( aMovie, "Rotten Tomatoes" ) ), "trailer_url", q( TRAILER ),
					"immutable", between( aReply, "\"immutable\":", "}}" ) + "}", "imported_data", "true" ) );
			String aDetails = get( "action=movie_details&id=" + aMid + "&bgc=rgb(32,32,32)" );
			// The box office figure 1234567 from the import is shown formatted as $1,234,567.
			assertTrue( aDetails, aDetails.contains( "A harbor town folds its boats from paper." ) && aDetails.contains( "$1,234,567" )
					&& aDetails.contains( "https://www.rottentomatoes.com/m/paper_harbor" ) );
			String aCast = get( "action=get_cast&mid=" + aMid + "&bgc=rgb(32,32,32)" );
			assertTrue( aCast, aCast.contains( "Mara Quill" ) && aCast.contains( "Harbor Master" ) );
			String aCsm = get( "action=get_csm&mid=" + aMid + "&bgc=rgb(32,32,32)" );
			// The suggested age 8 from Common Sense Media is shown as 8+.
			assertTrue( aCsm, aCsm.contains( ">8+<" ) && aCsm.contains( "Gentle seaside story." ) && aCsm.contains( "Some stormy scenes." ) );
		} finally {
			// Queue rows for the movie and its actor go first, then the movie, then the queue
			// returns to its earlier state; aMid stays null if save failed.
			deleteRows( "Paper Harbor", "Mara Quill" );
			if ( aMid != null ) {
				get( "action=delete_movie&mid=" + aMid );
			}
			restore( aWasPaused );
		}
	}

	@Test
	public void amazonCoverWithoutSizeMarkerIsTakenAsItIs() throws Exception {
		// Only checks that the cover taken for this title can be fetched.
		JSONObject aMovie = new JSONObject( post( "action=import_movie", "data", data( "Glass Orchard", 2003 ) ) );
		String aCover = aMovie.getJSONArray( "images" ).getJSONObject( 0 ).getString( "aurl" );
		assertEquals( 200, TestServer.request( TestServer.start().replace( "/movies", "" ) + aCover, null, null ).mStatus );
	}

	@Test
	public void seriesGetsItsPlotAndEpisodesFromTvdb() throws Exception {
		String aReply = post( "action=import_movie", "data", data( "Lantern Bay", 2005 ) );
		JSONObject aSeries = new JSONObject( aReply );
		assertEquals( "Lights go out one by one in a small bay.", aSeries.getString( "description" ) );
		assertEquals( "http://www.thetvdb.com/?tab=series&id=80348", cwsid( aSeries, "TVDb" ) );
		JSONArray aSeasons = aSeries.getJSONArray( "seasons" );
		JSONArray aEpisodes = aSeasons.getJSONObject( 0 ).getJSONArray( "eps" );
		assertEquals( "1|2|First Light|2005-09-24", aSeasons.length() + "|" + aEpisodes.length() + "|" + aEpisodes.getJSONObject( 0 ).getString( "title" ) + "|"
				+ aEpisodes.getJSONObject( 0 ).getString( "aired" ) );

		// The seasons are posted back as the raw JSON text between "seasons": and ,"actors": in
		// the reply, so this relies on that field order.
		long aMid = save( data( "Lantern Bay", 2005, "seasons", between( aReply, "\"seasons\":", ",\"actors\":" ), "cwSID#IMDB", q( cwsid( aSeries, "IMDB" ) ) ) );
		try {
			String aShown = get( "action=load_seasons&mid=" + aMid + "&bgc=rgb(32,32,32)" );
			// The aired date 2005-09-24 is shown as 9/24/2005.
			assertTrue( aShown, aShown.contains( "First Light" ) && aShown.contains( "Low Tide" ) && aShown.contains( "9/24/2005" ) );
		} finally {
			get( "action=delete_movie&mid=" + aMid );
		}
	}

	@Test
	public void personIsFilledFromImdb() throws Exception {
		// Saving a movie with an actor creates the person and its queue rows; the paused queue
		// leaves them alone until the finally block deletes them.
		boolean aWasPaused = pause();
		long aMid = save( data( "ImportMovieTest Person", 2001, "actors", "[{\"name\":\"Mara Quill\",\"ch\":\"Lead\",\"imdb\":\"nm0200001=Mara Quill\"}]" ) );
		try {
			// The person's id comes from the first person_search match for the name.
			long aPid = new JSONObject( get( "action=person_search&nm=Mara%20Quill&ct=10" ) ).getJSONArray( "matches" ).getJSONObject( 0 ).getLongEx( "id" );
			// The import gets an empty person with only its IMDb bio URL and answers with the
			// fields filled in.
			JSONObject aPerson = new JSONObject( post( "action=import_person", "data", "{\"pid\":" + aPid + ",\"pname\":\"Mara Quill\",\"biography\":\"\","
					+ "\"birth_date\":\"\",\"birth_place\":\"\",\"death_date\":\"\",\"images\":[],\"imported_data\":false,"
					+ "\"cwSID#IMDB Person\":\"http://www.imdb.com/name/nm0200001/bio\"}" ) );
			assertEquals( "1970-09-15|Dover, England|Mara Quill grew up by the sea.", aPerson.getString( "birth_date" ) + "|" + aPerson.getString( "birth_place" )
					+ "|" + aPerson.getString( "biography" ) );
			assertEquals( 1, aPerson.getJSONArray( "images" ).length() );
		} finally {
			deleteRows( "Mara Quill" );
			get( "action=delete_movie&mid=" + aMid );
			restore( aWasPaused );
		}
	}

	/** The URL the import found on the named site. */
	private static String cwsid( JSONObject aMovie, String aSite ) throws Exception {
		// Each cwsid entry pairs a form field name, cwSID# plus the site, with the URL; the method
		// returns null when the site is absent.
		JSONArray aSids = aMovie.getJSONArray( "cwsid" );
		for ( int i = 0; i < aSids.length(); i++ ) {
			if ( aSids.getJSONObject( i ).getString( "name" ).equals( "cwSID#" + aSite ) ) {
				return aSids.getJSONObject( i ).getString( "value" );
			}
		}
		return null;
	}

	/** The JSON text of the reply between aFrom and aTo, as the edit form posts it back. */
	private static String between( String aReply, String aFrom, String aTo ) {
		// The text starts right after aFrom and ends before the first aTo after it, so both must
		// be in the reply.
		int aStart = aReply.indexOf( aFrom ) + aFrom.length();
		return aReply.substring( aStart, aReply.indexOf( aTo, aStart ) );
	}

	static String get( String aQuery ) throws Exception {
		TestServer.Reply aReply = TestServer.get( aQuery, null );
		// A non-200 reply fails the test with the query and body in the message.
		assertEquals( aQuery + ": " + aReply.mBody, 200, aReply.mStatus );
		return aReply.mBody.trim();
	}

	static String post( String aQuery, String... aFields ) throws Exception {
		TestServer.Reply aReply = TestServer.post( aQuery, null, aFields );
		assertEquals( aQuery + ": " + aReply.mBody, 200, aReply.mStatus );
		return aReply.mBody.trim();
	}

	/** Pauses the import timer; returns whether it was paused before. */
	static boolean pause() throws Exception {
		// pausequeue toggles the timer, so it is called only when loadqueue reports the timer
		// running.
		boolean aPaused = new JSONObject( get( "action=loadqueue" ) ).getBoolean( "paused" );
		if ( !aPaused ) {
			get( "action=pausequeue" );
		}
		return aPaused;
	}

	/** Sets the import timer back to paused or running. */
	static void restore( boolean aPaused ) throws Exception {
		// Because pausequeue flips the state, it is called only when the current state differs
		// from aPaused.
		if ( new JSONObject( get( "action=loadqueue" ) ).getBoolean( "paused" ) != aPaused ) {
			get( "action=pausequeue" );
		}
	}

	/** The queue row whose name (nm) contains aPart, or null. */
	static JSONObject row( String aPart ) throws Exception {
		JSONObject aQueue = new JSONObject( get( "action=loadqueue" ) );
		// A queue without a deltas field counts as empty.
		JSONArray aRows = aQueue.has( "deltas" ) ? aQueue.getJSONArray( "deltas" ) : new JSONArray( "[]" );
		for ( int i = 0; i < aRows.length(); i++ ) {
			if ( aRows.getJSONObject( i ).getString( "nm" ).contains( aPart ) ) {
				return aRows.getJSONObject( i );
			}
		}
		return null;
	}

	static void deleteRows( String... aParts ) throws Exception {
		for ( String aPart : aParts ) {
			// row is asked again after each delete, so every row matching aPart is removed, one at
			// a time, until none is left.
			for ( JSONObject aRow = row( aPart ); aRow != null; aRow = row( aPart ) ) {
				get( "action=deleteitem&rowid=" + aRow.getLongEx( "id" ) );
			}
		}
	}
}
