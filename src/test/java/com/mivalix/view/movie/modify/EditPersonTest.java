/*
 * Saves a movie with two actors through save_movie and finds the first actor's person id with
 * person_search. It then checks the edit_person form, saves new details with an uploaded portrait
 * through save_person, and reads them back from person_details. Finally it renames the person to
 * the other actor's name, which the server must refuse.
 */
package com.mivalix.view.movie.modify;

import static com.mivalix.view.movie.modify.MovieForm.data;
import static com.mivalix.view.movie.modify.MovieForm.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * An admin edits a person of a movie.
 */
public class EditPersonTest {

	@Test
	public void personEditedAndSavedAndDuplicateNameRefused() throws Exception {
		long aMid = save( data( "EditPersonTest Portrait", 1993, "actors",
				"[{\"name\":\"Persona Editwell\",\"ch\":\"Lead\",\"imdb\":\"\"},{\"name\":\"Persona Otherwell\",\"ch\":\"Friend\",\"imdb\":\"\"}]" ) );
		// The first match is taken, so the test relies on no other person sharing this name.
		long aPid = new JSONObject( TestServer.get( "action=person_search&nm=Persona%20Editwell&ct=10", null ).mBody ).getJSONArray( "matches" )
				.getJSONObject( 0 ).getLongEx( "id" );
		JSONObject aForm = new JSONObject( TestServer.get( "action=edit_person&pid=" + aPid + "&bgc=rgb(32,32,32)", null ).mBody );
		assertEquals( aPid, aForm.getLongEx( "pid" ).longValue() );
		assertTrue( aForm.getString( "src" ).contains( "name=pname value=\"Persona Editwell\"" ) );

		// The server gives the stored file a new name, read from the reply's filename div. The
		// images list of the person data must carry that name.
		String aImage = MovieForm.upload( "person", "face.png", MovieForm.image( "png" ) ).get( "filename" );
		String aData = "{\"pid\":" + aPid + ",\"pname\":\"Persona Editwell\",\"biography\":\"Raised by tests.\",\"birth_date\":\"1960-01-02\","
				+ "\"birth_place\":\"Testburg\",\"death_date\":\"\",\"images\":[\"" + aImage + "\"],\"imported_data\":false,\"cwSID#IMDB Person\":\"\"}";
		TestServer.Reply aSaved = TestServer.post( "action=save_person&bgc=rgb(32,32,32)", null, "data", aData );
		assertEquals( aSaved.mBody, 200, aSaved.mStatus );
		JSONObject aReply = new JSONObject( aSaved.mBody );
		assertEquals( "Persona Editwell", aReply.getString( "name" ) );
		// The replace strips only an upper-case .PNG ending, so the image source must contain the
		// stored name without that extension.
		assertTrue( aReply.getString( "src_img" ).contains( aImage.replace( ".PNG", "" ) ) );
		String aDetails = TestServer.get( "action=person_details&pid=" + aPid + "&mid=" + aMid + "&bgc=rgb(32,32,32)", null ).mBody;
		// The birth_date 1960-01-02 is shown back as Jan 2, 1960, joined with the birth place.
		assertTrue( aDetails.contains( "Raised by tests." ) && aDetails.contains( "Born on Jan 2, 1960 in Testburg." ) );

		// The pid stays the same and only the name changes to the second actor's, so this save is
		// a rename onto a name that already exists.
		TestServer.Reply aDuplicate = TestServer.post( "action=save_person", null, "data", aData.replace( "Persona Editwell", "Persona Otherwell" ) );
		assertEquals( 500, aDuplicate.mStatus );
		assertTrue( aDuplicate.mBody.contains( "Person with this name already exists." ) );
	}
}
