/*
 * Saves one series with a cover, a director, an actor, a two-writer team and two seasons, then
 * walks the detail endpoints in the order a client would. Ids scraped from one reply feed the next
 * request. The cast reply gives the person id for person_details and person_filmography.
 * load_seasons and load_season give the episode ids for load_episode and for an episode-specific
 * movie_details. The json helper adds the same background colour to every action and fails with
 * the reply body when the status is not 200.
 */
package com.mivalix.view.movie.command;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A series' details, cast, person, images and episodes.
 */
public class DetailsTest {

	@Test
	public void detailsCastPersonImagesAndEpisodes() throws Exception {
		String aImage = MovieForm.upload( "movie", "cover.jpg", MovieForm.image( "jpg" ) ).get( "filename" );
		// The second episode is numbered "2-3", so episode numbers are sent as text and a range
		// must come back as written. Season 2 is sent so that load_season has a second season to
		// fetch on its own.
		long aMid = save( data( "DetailsTest Chronicle", 1995, "images", "[" + q( aImage ) + "]", "directors", q( "Dira Detailson" ),
				"actors", "[{\"name\":\"Detaila Castwell\",\"ch\":\"Lead\",\"imdb\":\"\"}]",
				// a writing team where only the first has credits
				"writers", "[{\"name\":\"Wrida Teamone\",\"credits\":\"story\",\"team\":\"&\",\"imdb\":\"\"},{\"name\":\"Wrida Teamtwo\",\"credits\":\"\",\"team\":\"\",\"imdb\":\"\"}]",
				"seasons", "[{\"num\":\"1\",\"eps\":[{\"num\":\"1\",\"title\":\"DetailsTest Opening\",\"aired\":\"1995-02-03\",\"desc\":\"It opens.\",\"file\":\"\",\"ex_import\":false},"
						+ "{\"num\":\"2-3\",\"title\":\"DetailsTest Middle\",\"aired\":\"\",\"desc\":\"\",\"file\":\"\",\"ex_import\":false}]},"
						+ "{\"num\":\"2\",\"eps\":[{\"num\":\"1\",\"title\":\"DetailsTest Return\",\"aired\":\"\",\"desc\":\"\",\"file\":\"\",\"ex_import\":false}]}]" ) );

		JSONObject aDetails = json( "movie_details&id=" + aMid );
		assertEquals( aMid, aDetails.getLongEx( "id" ).longValue() );
		assertTrue( aDetails.getString( "src" ).contains( "DetailsTest Chronicle" ) && aDetails.getString( "src" ).contains( "Dira Detailson" ) );
		// The second writer has empty credits and an empty team, yet must still appear in the
		// details.
		assertTrue( aDetails.getString( "src" ).contains( "Wrida Teamtwo" ) );
		assertTrue( aDetails.getJSONObject( "colors" ).getString( "bg" ).startsWith( "rgb(" ) );

		String aCast = json( "get_cast&mid=" + aMid ).getString( "src" );
		// Group 1 captures the person id. The img tag's attributes are skipped, and the name and
		// character must follow it directly.
		Matcher aPerson = Pattern.compile( "<div class=c pid=(\\d+)><img[^>]*><div class=nm>Detaila Castwell</div><div class=ch>Lead</div>" ).matcher( aCast );
		// Passing the cast html as the message shows what was returned if the pattern fails.
		assertTrue( aCast, aPerson.find() );
		String aPid = aPerson.group( 1 );
		JSONObject aPersonDetails = json( "person_details&pid=" + aPid + "&mid=" + aMid );
		assertTrue( aPersonDetails.getString( "src" ).contains( "Detaila Castwell" ) );
		assertTrue( json( "person_filmography&pid=" + aPid ).getString( "src" ).contains( "mid=" + aMid + ">" ) );
		// matches() must cover the whole string. The filename with ".JPG" removed is used so that
		// a size suffix in the image path still matches.
		assertTrue( json( "getimages&mid=" + aMid ).getString( "src" ).matches( "<div class=images><img .*" + aImage.replace( ".JPG", "" ) + ".*" ) );

		JSONObject aSeasons = json( "load_seasons&mid=" + aMid );
		assertEquals( "Episodes", aSeasons.getString( "title" ) );
		// The lazy .*? ties the captured eid to the nearest following title, giving the row of the
		// first episode.
		Matcher aOpening = Pattern.compile( "eid=(\\d+)><td>.*?DetailsTest Opening" ).matcher( aSeasons.getString( "src" ) );
		assertTrue( aOpening.find() );
		assertTrue( aSeasons.getString( "src" ).contains( ">2-3<" ) );
		// Season 2 is fetched on its own with sn=2 and must hold its own episode.
		String aSeason2 = json( "load_season&id=" + aMid + "&sn=2" ).getString( "src" );
		Matcher aReturn = Pattern.compile( "eid=(\\d+)><td>.*?DetailsTest Return" ).matcher( aSeason2 );
		assertTrue( aReturn.find() );
		assertTrue( json( "load_episode&eid=" + aOpening.group( 1 ) ).getString( "src" ).contains( "It opens." ) );
		// Adding eid to movie_details makes the reply carry snsdata for that episode.
		assertTrue( json( "movie_details&id=" + aMid + "&eid=" + aReturn.group( 1 ) ).getJSONObject( "snsdata" ).getString( "src" ).contains( "DetailsTest Return" ) );
	}

	private static JSONObject json( String aQuery ) throws Exception {
		// Every call passes the same bgc because the detail actions take a background colour.
		TestServer.Reply aReply = TestServer.get( "action=" + aQuery + "&bgc=rgb(32,32,32)", null );
		// The body is the failure message, so a server error shows its text.
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		return new JSONObject( aReply.mBody );
	}
}
