/*
 * Checks the personalise colours end to end: it reads the four values from the dialog's HTML,
 * previews a style, saves through a POST and looks for the colours in the home page. The original
 * colours are read first and written back in finally. The order of NAMES ties together the three
 * helpers.
 */
package com.mivalix.view.movie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The personalise dialog, its style preview and saving the colours, which the pages then use. The colours
 * are put back at the end.
 */
public class PersonalizeTest {
	private static final String[] NAMES = { "cabgcolor", "cafgcolor", "hdrbgcolor", "hdrfgcolor" };

	private static String[] colours() throws Exception {
		String aHtml = new JSONObject( TestServer.get( "action=get_personalize", null ).mBody ).getString( "html" );
		String[] aColours = new String[ NAMES.length ];
		for ( int i = 0; i < NAMES.length; i++ ) {
			// The value must be unquoted word characters, e.g. "name=cabgcolor size=6
			// value=dddddd" yields dddddd; a missing field fails with the HTML as the message.
			Matcher m = Pattern.compile( "name=" + NAMES[ i ] + " [^>]*value=(\\w+)" ).matcher( aHtml );
			assertTrue( aHtml, m.find() );
			aColours[ i ] = m.group( 1 );
		}
		return aColours;
	}

	private static String query( String... aColours ) {
		StringBuilder b = new StringBuilder();
		for ( int i = 0; i < aColours.length; i++ ) {
			// Pairs the colours with NAMES by position, e.g. ("112233","eeeeee") gives
			// "&cabgcolor=112233&cafgcolor=eeeeee"; fewer colours leave the later names out.
			b.append( '&' ).append( NAMES[ i ] ).append( '=' ).append( aColours[ i ] );
		}
		return b.toString();
	}

	/** The colours as the dialog posts them (name, value, ...). */
	private static String[] fields( String... aColours ) {
		String[] aFields = new String[ aColours.length * 2 ];
		for ( int i = 0; i < aColours.length; i++ ) {
			aFields[ 2 * i ] = NAMES[ i ];
			aFields[ 2 * i + 1 ] = aColours[ i ];
		}
		return aFields;
	}

	@Test
	public void coloursArePreviewedSavedAndUsed() throws Exception {
		String[] aOriginal = colours();
		String aStyle = new JSONObject( TestServer.get( "action=personalize_style" + query( "112233", "eeeeee", "445566", "ffffff" ), null ).mBody ).getString( "style" );
		// Hex 112233 turns into rgba(17,34,51,...) because 0x11=17, 0x22=34 and 0x33=51; the alpha
		// part is not checked.
		assertTrue( aStyle, aStyle.startsWith( "<style type=\"text/css\" id=pstemp>" ) && aStyle.contains( "body{background-color:rgba(17,34,51," ) );
		// With only three of the four colours the preview gives a null style.
		assertEquals( "{\"style\":null}", TestServer.get( "action=personalize_style" + query( "112233", "eeeeee", "445566" ), null ).mBody.trim() );
		try {
			assertEquals( "{}", TestServer.post( "action=save_personalize", null, fields( "112233", "eeeeee", "445566", "ffffff" ) ).mBody.trim() );
			assertEquals( "112233 eeeeee 445566 ffffff", String.join( " ", colours() ) );
			String aHome = TestServer.get( "action=home", null ).mBody;
			// hdrbgcolor 445566 shows up as ._h rgba(68,85,102,...), i.e. 0x44, 0x55 and 0x66.
			assertTrue( aHome.contains( "body{background-color:rgba(17,34,51," ) && aHome.contains( "._h{background-color:rgba(68,85,102," ) );
		} finally {
			TestServer.post( "action=save_personalize", null, fields( aOriginal ) );
		}
		assertEquals( String.join( " ", aOriginal ), String.join( " ", colours() ) );
	}
}
