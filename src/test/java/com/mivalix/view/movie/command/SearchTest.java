/*
 * Saves one movie once in @BeforeClass with made-up words in every searchable field, then queries
 * it many ways. The first test covers the search box, each add_more_movies browse mode, the genre
 * id taken from the details page, and each attribute's name search. It then rebuilds the index and
 * searches again. The second test finds the movie by one word of a cast name, a character or the
 * plot. Both tests read the shared movie id.
 */
package com.mivalix.view.movie.command;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.q;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search box (Lucene index) and the browse-by links of a movie's details.
 */
public class SearchTest {

	/**
	 * Set once before both tests run and only read by them.
	 */
	private static long sMid;

	@BeforeClass
	public static void saveMovie() throws Exception {
		sMid = save( data( "SearchTest Nebulon", 1987, "description", q( "A zyxquor voyage." ), "genres", q( "SearchTestGenre" ),
				"companies", q( "SearchTest Studio" ), "countries", q( "SearchTestland" ), "languages", q( "SearchTestese" ), "mpaa", q( "SRCH-13" ),
				"movie_release_date", q( "1987-03-04" ), "movie_release_date_country", q( "SearchTestia" ),
				"actors", "[{\"name\":\"Searcha Testwood\",\"ch\":\"Quaxnavigator\",\"imdb\":\"\"}]",
				"writers", "[{\"name\":\"Wri Searchtest\",\"credits\":\"searchtest story\",\"team\":\"\",\"imdb\":\"\"}]" ) );
	}

	@Test
	public void movieSearchBrowseLinksAndNameSearches() throws Exception {
		// A multi-word term with a partial last word ("Neb") still finds the title.
		assertEquals( "SearchTest Nebulon", firstMatch( "movie_search&term=SearchTest%20Neb&ct=10" ).getString( "v" ) );
		// The a= value picks the browse mode: term, id, year, genre or person.
		assertTrue( tiles( "a=TERM&v=nebulon" ).contains( "mid=" + sMid + ">" ) );
		assertTrue( tiles( "a=ID&p=" + sMid ).contains( "mid=" + sMid + ">" ) );
		assertTrue( tiles( "a=YEAR&v=1987" ).contains( "mid=" + sMid + ">" ) );
		// The genre's browse id is taken from the a=GENRE link in the movie's details page.
		Matcher aGenre = Pattern.compile( "a=GENRE&p=(\\d+)" ).matcher( TestServer.get( "action=movie_details&id=" + sMid + "&bgc=rgb(32,32,32)", null ).mBody );
		assertTrue( aGenre.find() );
		assertTrue( tiles( "a=GENRE&p=" + aGenre.group( 1 ) ).contains( "mid=" + sMid + ">" ) );
		JSONObject aPerson = firstMatch( "person_search&nm=searcha&ct=10" );
		assertEquals( "Searcha Testwood", aPerson.getString( "v" ) );
		assertTrue( tiles( "a=PERSON&p=" + aPerson.getLongEx( "id" ) ).contains( "mid=" + sMid + ">" ) );

		// Each pair is a lower-case partial query and the value its first match must return, so
		// these searches ignore case and match a leading part.
		String[][] aNames = { { "AttrSearch&an=cwGenre&nm=searchtestg", "SearchTestGenre" }, { "genre_search&nm=searchtestg", "SearchTestGenre" },
				{ "company_search&nm=searchtest%20s", "SearchTest Studio" }, { "country_search&nm=searchtestl", "SearchTestland" },
				{ "language_search&nm=searchteste", "SearchTestese" }, { "mpaa_search&nm=srch", "SRCH-13" },
				{ "release_date_country_search&nm=searchtesti", "SearchTestia" }, { "credits_search&nm=searchtest%20st", "searchtest story" },
				{ "AttrSearch&an=cwCredits&nm=searchtest%20st", "searchtest story" } };
		for ( String[] aName : aNames ) {
			// The query is the failure message, which names the search that broke.
			assertEquals( aName[ 0 ], aName[ 1 ], firstMatch( aName[ 0 ] + "&ct=10" ).getString( "v" ) );
		}

		// The rebuild replies with an empty JSON object. The search after it shows the rebuilt
		// index still finds the movie.
		assertEquals( "{}", TestServer.get( "action=rebuild_search_index", null ).mBody.trim() );
		assertEquals( sMid, firstMatch( "movie_search&term=searchtest%20neb&ct=10" ).getLongEx( "id" ).longValue() );
	}

	/** One word of a cast name, a character or the plot finds the movie (Lucene 5.5 takes no one-clause span phrase). */
	@Test
	public void oneWordFindsCastCharacterAndPlot() throws Exception {
		for ( String aWord : new String[] { "searcha", "quaxnav", "zyxquor" } ) {
			// The three words come from the actor's name, the character and the plot.
			assertEquals( aWord, sMid, firstMatch( "movie_search&term=" + aWord + "&ct=10" ).getLongEx( "id" ).longValue() );
		}
		// The fifth entry of sugg must contain the plot word.
		assertTrue( firstMatch( "movie_search&term=zyxquor&ct=10" ).getJSONArray( "sugg" ).getString( 4 ).contains( "zyxquor" ) );
	}

	/**
	 * Fails unless the status is 200, and then returns only the first match.
	 */
	private static JSONObject firstMatch( String aQuery ) throws Exception {
		TestServer.Reply aReply = TestServer.get( "action=" + aQuery, null );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		return new JSONObject( aReply.mBody ).getJSONArray( "matches" ).getJSONObject( 0 );
	}

	/**
	 * Returns the tile html of an add_more_movies call without checking its status.
	 */
	private static String tiles( String aQuery ) throws Exception {
		return new JSONObject( TestServer.get( "action=add_more_movies&" + aQuery, null ).mBody ).getString( "src" );
	}
}
