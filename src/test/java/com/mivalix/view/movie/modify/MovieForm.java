package com.mivalix.view.movie.modify;

import static org.junit.Assert.assertEquals;

import com.mivalix.init.TestServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * The "data" the edit form posts to save_movie, saving it, and images to upload, for the tests of the
 * movie actions.
 */
public final class MovieForm {

	/**
	 * Every key the edit form sends, its blank fields as "" and its lists empty. aFields (key, JSON text,
	 * ...) replace or add keys, e.g. "genres", q( "Drama" ).
	 */
	public static String data( String aTitle, int aYear, String... aFields ) {
		Map<String, String> aData = new LinkedHashMap<String, String>();
		aData.put( "mid", "0" );
		aData.put( "mpersistedid", "0" );
		aData.put( "title", q( aTitle ) );
		aData.put( "year", q( String.valueOf( aYear ) ) );
		for ( String aKey : new String[] { "description", "dur", "mpaa", "mpaa_desc", "movie_release_date", "movie_release_date_country",
				"companies", "countries", "genres", "languages", "directors", "directorIMDBCodes", "composers", "composerIMDBCodes", "tr_file",
				"trailer_url", "cwSID#IMDB" } ) {
			aData.put( aKey, "\"\"" );
		}
		for ( String aKey : new String[] { "actors", "writers", "images", "files", "seasons", "mlists" } ) {
			aData.put( aKey, "[]" );
		}
		aData.put( "tr_imp_instruct", q( "QUEUE" ) );
		aData.put( "imported_data", "false" );
		for ( int i = 0; i < aFields.length; i += 2 ) {
			aData.put( aFields[ i ], aFields[ i + 1 ] );
		}
		StringBuilder b = new StringBuilder( "{" );
		for ( Map.Entry<String, String> aEntry : aData.entrySet() ) {
			b.append( b.length() > 1 ? "," : "" ).append( q( aEntry.getKey() ) ).append( ':' ).append( aEntry.getValue() );
		}
		return b.append( '}' ).toString();
	}

	/** A JSON string. */
	public static String q( String aText ) {
		return "\"" + aText.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"";
	}

	/** POSTs aData to save_movie as the client does and gives the saved movie's id. */
	public static long save( String aData ) throws Exception {
		TestServer.Reply aReply = TestServer.post( "action=save_movie&bgc=rgb(32,32,32)", null, "data", aData );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		return new JSONObject( aReply.mBody ).getLongEx( "mid" );
	}

	/** A 120x180 picture in aFormat ("jpg" or "png"). */
	public static byte[] image( String aFormat ) throws Exception {
		return image( aFormat, 120, 180 );
	}

	/** An aWidth x aHeight picture in aFormat ("jpg" or "png"). */
	public static byte[] image( String aFormat, int aWidth, int aHeight ) throws Exception {
		BufferedImage aImage = new BufferedImage( aWidth, aHeight, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = aImage.createGraphics();
		g.setColor( new Color( 40, 90, 160 ) );
		g.fillRect( 0, 0, aWidth, aHeight );
		g.setColor( Color.ORANGE );
		g.fillOval( aWidth / 12, aHeight / 18, aWidth * 5 / 6, aHeight * 8 / 9 );
		g.dispose();
		ByteArrayOutputStream aOut = new ByteArrayOutputStream();
		ImageIO.write( aImage, aFormat, aOut );
		return aOut.toByteArray();
	}

	/** Uploads aContent as the edit form's iframe does and gives the div ids of the reply (filename, imgpath, enlargeimgpath or error). */
	public static Map<String, String> upload( String aType, String aFilename, byte[] aContent ) throws Exception {
		TestServer.Reply aReply = TestServer.upload( "action=upload_image&type=" + aType + "&ret_type=edit_movie", null, "mfile", aFilename, aContent );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		Map<String, String> aDivs = new LinkedHashMap<String, String>();
		Matcher aMatcher = Pattern.compile( "<div id=(\\w+)>\\s*([^<]*)</div>" ).matcher( aReply.mBody );
		while ( aMatcher.find() ) {
			aDivs.put( aMatcher.group( 1 ), aMatcher.group( 2 ) );
		}
		return aDivs;
	}
}
