/*
 * Creates, reads, changes and deletes one movie list through the list panel's save call. Each save
 * payload is built by scraping the edit_movie_lists panel, so every other list goes back with
 * noupdate set and is left as it was. A list is deleted by leaving it out of the payload. The
 * helpers are package-visible and are also used by UsersTest. The test's own list is removed in
 * finally, so it does not stay first on the home page for other tests.
 */
package com.mivalix.view.movie.command;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The admin's movie lists, from the list panel to the home page. The lists other tests made are sent back
 * unchanged ("noupdate"), as the panel does, and the test's own list is deleted at the end.
 */
public class MovieListsTest {
	/**
	 * Prefixes the titles of this test's movies and is also the list's label, which lists() and
	 * ids() look up.
	 */
	private static final String LABEL = "MovieListsTest";

	/** The admin's lists as the panel sends them back untouched, after aFirst (a list JSON, may be null). */
	static String lists( String aFirst, String aLeaveOut ) throws Exception {
		// The new list goes first, so a newly created list becomes the admin's first list.
		StringBuilder b = new StringBuilder( "{\"mlists\":[" ).append( aFirst == null ? "" : aFirst );
		String aPanel = new JSONObject( TestServer.get( "action=edit_movie_lists", null ).mBody ).getString( "src" );
		// Group 1 is the umlid and group 2 the name link, which is absent on system lists. Group 3
		// is the label and group 4 the optional checkbox, whose checked state becomes disabled.
		Matcher aRow = Pattern.compile( "name=umlid value=(\\d+)>(<a class=_nm href=#>)?([^<]*)(?:</a>)?</td><td class=_center>(<input[^>]*>)?" ).matcher( aPanel );
		while ( aRow.find() ) {
			// Rows with umlid 0 are skipped. The row whose label equals aLeaveOut is dropped,
			// which deletes that list on save.
			if ( !aRow.group( 1 ).equals( "0" ) && !aRow.group( 3 ).equals( aLeaveOut ) ) {
				// A comma is added only when the builder does not end in '[', which also covers a
				// null aFirst.
				b.append( b.charAt( b.length() - 1 ) == '[' ? "" : "," ).append( "{\"id\":" ).append( aRow.group( 1 ) ).append( ",\"label\":" ).append( q( aRow.group( 3 ) ) )
						.append( ",\"disabled\":" ).append( aRow.group( 4 ) != null && aRow.group( 4 ).contains( "checked" ) ).append( ",\"noupdate\":true,\"special_sort\":false,\"share\":false,\"system\":" )
						.append( aRow.group( 2 ) == null ).append( ",\"movies\":[],\"filters\":[],\"sorts\":[]}" );
			}
		}
		return b.append( "]}" ).toString();
	}

	/** A list JSON: umlid (0 = new), hand-picked movie ids, one genre filter (or none) and a year sort. */
	static String list( long aUmlid, String aLabel, String aGenre, Boolean aYearAscending, long... aMids ) {
		StringBuilder b = new StringBuilder( "{\"id\":" + aUmlid + ",\"label\":" + q( aLabel ) + ",\"disabled\":false,\"noupdate\":false,\"special_sort\":false,\"share\":false,\"system\":false,\"movies\":[" );
		for ( int i = 0; i < aMids.length; i++ ) {
			b.append( i == 0 ? "" : "," ).append( "{\"id\":" ).append( aMids[ i ] ).append( '}' );
		}
		// The genre filter and the year sort each go in with id 0, the same as the filters and
		// sorts in the panel rows.
		b.append( "],\"filters\":[" ).append( aGenre == null ? "" : "{\"id\":0,\"an\":\"cwGenre\",\"op\":\"is one of\",\"val\":" + q( aGenre ) + "}" );
		return b.append( "],\"sorts\":[" ).append( aYearAscending == null ? "" : "{\"id\":0,\"an\":\"cwYear\",\"order\":" + aYearAscending + "}" ).append( "]}" ).toString();
	}

	/**
	 * A save succeeds only with status 200 and an empty body.
	 */
	static void saveLists( String aData ) throws Exception {
		TestServer.Reply aReply = TestServer.post( "action=save_movie_lists", null, "data", aData );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		assertEquals( "", aReply.mBody.trim() );
	}

	/** The admin's list ids (umlid, lomid) for a label, or null. */
	static long[] ids( String aLabel ) throws Exception {
		String aPanel = new JSONObject( TestServer.get( "action=edit_movie_lists", null ).mBody ).getString( "src" );
		// In the panel, lomid comes before umlid. The label is quoted so regex characters in it
		// match literally.
		Matcher aRow = Pattern.compile( "name=lomid value=(\\d+)><input type=hidden name=umlid value=(\\d+)><a class=_nm href=#>" + Pattern.quote( aLabel ) + "</a>" ).matcher( aPanel );
		// The result is reordered to {umlid, lomid}. It is null when no row carries the label.
		return aRow.find() ? new long[] { Long.parseLong( aRow.group( 2 ) ), Long.parseLong( aRow.group( 1 ) ) } : null;
	}

	/**
	 * Collects every mid= in the text in order, not only tile divs.
	 */
	static List<Long> mids( String aTiles ) {
		List<Long> aMids = new ArrayList<Long>();
		for ( Matcher m = Pattern.compile( "mid=(\\d+)" ).matcher( aTiles ); m.find(); ) {
			aMids.add( Long.valueOf( m.group( 1 ) ) );
		}
		return aMids;
	}

	private static List<Long> results( String aJsonCl ) throws Exception {
		// Asks for the first 10 preview matches and keeps only their ids in reply order.
		JSONArray aMatches = new JSONObject( TestServer.post( "action=get_ml_results", null, "json_cl", aJsonCl, "offset", "0", "ct", "10" ).mBody ).getJSONArray( "matches" );
		List<Long> aIds = new ArrayList<Long>();
		for ( int i = 0; i < aMatches.length(); i++ ) {
			aIds.add( aMatches.getJSONObject( i ).getLongEx( "id" ) );
		}
		return aIds;
	}

	@Test
	public void listIsCreatedShownChangedAndDeleted() throws Exception {
		// Genre names used only here make the filter match just these test movies.
		long aA = save( data( LABEL + " A", 1991, "genres", q( "MovieListsTestDrama" ) ) );
		long aB = save( data( LABEL + " B", 2001, "genres", q( "MovieListsTestComedy" ) ) );
		long aC = save( data( LABEL + " C", 1995, "genres", q( "MovieListsTestDrama" ) ) );

		String aFilters = TestServer.get( "action=get_movie_attr_filters", null ).mBody;
		assertTrue( aFilters.contains( "\"an\":\"cwGenre\",\"search\":true,\"multi\":true" ) && aFilters.contains( "{\"v\":\"is one of\"" ) );
		String aSorts = TestServer.get( "action=get_movie_attr_sorts", null ).mBody;
		// Year is offered as a sort and genre is not.
		assertTrue( aSorts.contains( "\"an\":\"cwYear\"" ) && !aSorts.contains( "\"an\":\"cwGenre\"" ) );

		// the preview: hand-picked B plus the filter's A and C, newest first; id 0 stands for the movie being edited
		String aJsonCl = "{\"movies\":[{\"id\":" + aB + "}],\"filters\":[{\"an\":\"cwGenre\",\"op\":\"is one of\",\"val\":\"MovieListsTestDrama\"}],"
				+ "\"sorts\":[{\"an\":\"cwYear\",\"order\":false}],\"special_sort\":false}";
		// The order is by year descending: B 2001, then C 1995, then A 1991.
		assertEquals( "[" + aB + ", " + aC + ", " + aA + "]", results( aJsonCl ).toString() );
		// The id 0 entry comes back with a null id and the "This Movie" label.
		assertTrue( TestServer.post( "action=get_ml_results", null, "json_cl", "{\"movies\":[{\"id\":" + aA + "},{\"id\":0}],\"filters\":[],\"sorts\":[],\"special_sort\":false}",
				"offset", "0", "ct", "10" ).mBody.contains( "{\"id\":null,\"t\":\"--This Movie-- (0)\"}" ) );
		assertEquals( "{\"id\":" + aA + ",\"title\":\"" + LABEL + " A (1991)\"}", TestServer.get( "action=get_movie_for_ml&mid=" + aA, null ).mBody.trim() );

		try {
			// created first, it is the home page's list, with its movies in the list's order
			saveLists( lists( list( 0, LABEL, null, null, aC, aA ), null ) );
			// aIds[0] is the umlid, used by load_movie_list and confirm_movie_list_delete. aIds[1]
			// is the lomid, used by get_movie_lists and as add_more_movies' p.
			long[] aIds = ids( LABEL );
			JSONObject aFirst = new JSONObject( TestServer.get( "action=get_movie_lists", null ).mBody ).getJSONArray( "lists" ).getJSONObject( 0 );
			assertEquals( LABEL, aFirst.getString( "nm" ) );
			assertEquals( aIds[ 1 ], (long) aFirst.getLongEx( "id" ) );
			// The home page shows C before A, the hand-picked order, because this list has no
			// sort.
			assertEquals( "[" + aC + ", " + aA + "]", mids( TestServer.get( "action=home", null ).mBody ).toString() );
			JSONObject aMore = new JSONObject( TestServer.get( "action=add_more_movies&a=LIST&o=0&p=" + aIds[ 1 ], null ).mBody );
			assertEquals( LABEL, aMore.getString( "title" ) );
			assertEquals( "[" + aC + ", " + aA + "]", mids( aMore.getString( "src" ) ).toString() );
			JSONObject aLoaded = new JSONObject( TestServer.get( "action=load_movie_list&umlid=" + aIds[ 0 ], null ).mBody ).getJSONObject( "src" );
			assertEquals( LABEL, aLoaded.getString( "label" ) );
			// Index 1 is the second hand-picked movie, A.
			assertEquals( aA, (long) aLoaded.getJSONArray( "movies" ).getJSONObject( 1 ).getLongEx( "id" ) );

			// changed: A hand-picked, the comedies (B) by filter, newest first
			saveLists( lists( list( aIds[ 0 ], LABEL, "MovieListsTestComedy", false, aA ), LABEL ) );
			aMore = new JSONObject( TestServer.get( "action=add_more_movies&a=LIST&o=0&p=" + aIds[ 1 ], null ).mBody );
			// B 2001 comes from the comedy filter and A 1991 is hand-picked; the year sort puts B
			// first.
			assertEquals( "[" + aB + ", " + aA + "]", mids( aMore.getString( "src" ) ).toString() );
			aLoaded = new JSONObject( TestServer.get( "action=load_movie_list&umlid=" + aIds[ 0 ], null ).mBody ).getJSONObject( "src" );
			assertTrue( aLoaded.toString(), aLoaded.getJSONArray( "filters" ).getJSONObject( 0 ).getString( "val" ).equals( "MovieListsTestComedy" ) );
			assertFalse( aLoaded.getJSONArray( "sorts" ).getJSONObject( 0 ).getBoolean( "order" ) );

			// The delete confirmation lists no users for this list.
			assertEquals( "{\"users\":[],\"lomid\":" + aIds[ 0 ] + "}", TestServer.get( "action=confirm_movie_list_delete&umlid=" + aIds[ 0 ], null ).mBody.trim() );
		} finally {
			// left out, it is deleted
			saveLists( lists( null, LABEL ) );
		}
		// After the save in finally, the panel has no row with this label.
		assertEquals( null, ids( LABEL ) );
		assertFalse( TestServer.get( "action=get_movie_lists", null ).mBody.contains( "\"nm\":\"" + LABEL + "\"" ) );
	}
}
