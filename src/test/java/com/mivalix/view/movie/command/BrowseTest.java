/*
 * Drives the running test server over HTTP to check that the home page shows the first page of the
 * first list and that "See more" gives the next page. It first tops up the collection to 51 movies
 * and then saves one more with an uploaded cover, so that movie is the newest. It reads the home
 * tiles and follows the "See more" URL found in the page. The list id in that URL must match the
 * first list from get_movie_lists, and related_movies for that list must start with the covered
 * movie. Movies other tests saved count toward the 51.
 */
package com.mivalix.view.movie.command;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The home page shows the first page of the user's first list (Recently Added), "See more" the next.
 */
public class BrowseTest {

	@Test
	public void homeTilesSeeMoreListsAndRelated() throws Exception {
		// more movies than a page holds (the search limit, 50), the newest with a cover
		for ( int i = new JSONObject( TestServer.get( "action=upandrunning", null ).mBody ).getInt( "count" ); i < 51; i++ ) {
			// The loop starts at the current movie count, so filler is saved only when needed.
			// With a count of 40 it saves fillers 40 to 50, eleven movies; at 51 or more it saves
			// none.
			save( data( "BrowseTest Filler " + i, 2002 ) );
		}
		Map<String, String> aImage = MovieForm.upload( "movie", "cover.jpg", MovieForm.image( "jpg" ) );
		// The movie is saved after the filler so it is the newest. The images field is a JSON
		// array holding one quoted filename.
		long aMid = save( data( "BrowseTest Covered", 2002, "images", "[" + q( aImage.get( "filename" ) ) + "]" ) );

		String aHome = TestServer.get( "action=home", null ).mBody;
		// The tile's lazy image is the upload's enlarge path with ".JPG" swapped for the 200x281
		// derived name, drawn at 160x225.
		assertTrue( aHome.contains( "<div class=m new=y mid=" + aMid + "><img data-o=\""
				+ aImage.get( "enlargeimgpath" ).replace( ".JPG", "_d200x281.JPG" ) + "\" width=160 height=225" ) );
		List<String> aFirst = mids( aHome );
		// It is exactly 50 because at least 51 movies exist and the first page holds 50.
		assertEquals( 50, aFirst.size() );
		// Group 1 is the relative URL to fetch and group 2 is the list id p. The offset o=50
		// starts right after the first page.
		Matcher aMore = Pattern.compile( "<div class=\"m more\" url=\"(/movies\\?action=add_more_movies&a=LIST&o=50&p=(\\d+)[^\"]*)\"" ).matcher( aHome );
		assertTrue( aMore.find() );

		// Swapping start()'s "/movies" for the captured path and query gives the absolute "See
		// more" URL.
		JSONObject aNext = new JSONObject( TestServer.request( TestServer.start().replace( "/movies", aMore.group( 1 ) ), null, null ).mBody );
		assertEquals( "Recently Added", aNext.getString( "title" ) );
		List<String> aSecond = mids( aNext.getString( "src" ) );
		assertFalse( aSecond.isEmpty() );
		for ( String aId : aSecond ) {
			// The second page must not repeat any id from the first.
			assertFalse( aFirst.contains( aId ) );
		}

		JSONArray aLists = new JSONObject( TestServer.get( "action=get_movie_lists&offset=0&ct=15", null ).mBody ).getJSONArray( "lists" );
		assertEquals( aMore.group( 2 ), String.valueOf( aLists.getJSONObject( 0 ).getLongEx( "id" ) ) );
		assertEquals( "Recently Added", aLists.getJSONObject( 0 ).getString( "nm" ) );
		String aRelated = new JSONObject( TestServer.get( "action=related_movies&l=" + aMore.group( 2 ) + "&bgc=rgb(32,32,32)", null ).mBody ).getString( "src" );
		assertTrue( aRelated.startsWith( "<div class=\"list m1\"><div class=m new=y mid=" + aMid + ">" ) );
	}

	/**
	 * Keeps tile ids in page order. Only tiles marked new=y are collected.
	 */
	private static List<String> mids( String aHtml ) {
		List<String> aMids = new ArrayList<String>();
		Matcher aMatcher = Pattern.compile( "<div class=m new=y mid=(\\d+)" ).matcher( aHtml );
		while ( aMatcher.find() ) {
			aMids.add( aMatcher.group( 1 ) );
		}
		return aMids;
	}
}
