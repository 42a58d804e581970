/*
 * Reads the admin settings form, checks the drive and sub-folder pickers, then saves a media
 * folder, an extra extension, maxcasts, a colour and the port, and checks each of them in the
 * form, in the config file and in file search. It then restores the defaults, confirms the port
 * survives that, and in finally writes back the original values of the restored fields, the port
 * and the extensions, and removes the folder. The config folder and file are deleted only if the
 * test created them.
 */
package com.mivalix.view.movie.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The admin's settings form, the folder pickers, saving media folders, extensions and the port, and restoring
 * the defaults. Everything is put back at the end. (Users on/off: UsersTest and SignInTest.)
 */
public class SettingsTest {
	/** The fields restore_default_settings resets. */
	private static final List<String> RESTORED = Arrays.asList( "maxcasts", "relctry", "imgless", "exlinks", "lpbgcolor", "welcomemsg", "cabgcolor",
			"cafgcolor", "hdrbgcolor", "hdrfgcolor", "pctcompbar", "searchlimit", "mediaserver", "clearhistory", "extractsub", "audiogain", "segdur",
			"seglim", "segqual" );

	private static String form() throws Exception {
		return new JSONObject( TestServer.get( "action=get_settings", null ).mBody ).getString( "src" );
	}

	/** The form's first value of each field (checkboxes as booleans, selects by their selected option). */
	private static Map<String, Object> values( String aForm ) {
		// Insertion order follows the form, and a repeated name such as efext keeps its first
		// value only; each field is read as name at index 0 and value at index 1.
		Map<String, Object> aValues = new LinkedHashMap<String, Object>();
		for ( Object[] aField : TestServer.formFields( aForm ) ) {
			if ( !aValues.containsKey( aField[ 0 ] ) ) {
				aValues.put( (String) aField[ 0 ], aField[ 1 ] );
			}
		}
		return aValues;
	}

	private static String[] extensions( String aForm ) {
		List<String> aExts = new java.util.ArrayList<String>();
		// Collects every efext value in form order, each quoted in single quotes.
		for ( Matcher m = Pattern.compile( "name=efext maxlength=10 value='([^']+)'" ).matcher( aForm ); m.find(); ) {
			aExts.add( m.group( 1 ) );
		}
		return aExts.toArray( new String[ aExts.size() ] );
	}

	@Test
	public void settingsAreSavedAndDefaultsRestored() throws Exception {
		String aForm = form();
		assertTrue( aForm.contains( "name=port" ) && aForm.contains( "name=useusers" ) && aForm.contains( "name=lfloc" ) );
		Map<String, Object> aOriginal = values( aForm );
		String[] aOriginalExts = extensions( aForm );
		// The drive list must start with the root "/", so this assumes a Unix-like file system.
		assertTrue( TestServer.get( "action=get_drives", null ).mBody.contains( "\"paths\":[\"/\"" ) );

		File aMedia = Files.createTempDirectory( "SettingsTest" ).toFile().getCanonicalFile();
		new File( aMedia, "sub1" ).mkdir();
		new File( aMedia, "sub2" ).mkdir();
		Files.write( new File( aMedia, "sub1/SettingsTest Movie (2003).mkv" ).toPath(), new byte[] { 1 } );
		Files.write( new File( aMedia, "sub1/SettingsTest Movie (2003).nfo" ).toPath(), new byte[] { 1 } );
		// The path goes into the query as it is; the sub-folders are compared as a set because
		// their order is not asserted, and the .nfo file is not expected among them.
		JSONObject aDirs = new JSONObject( TestServer.get( "action=get_sub_dirs&path=" + aMedia, null ).mBody );
		assertEquals( aMedia.getPath(), aDirs.getString( "srcpath" ) );
		JSONArray aPaths = aDirs.getJSONArray( "paths" );
		assertEquals( new HashSet<String>( Arrays.asList( aMedia + "/sub1", aMedia + "/sub2" ) ),
				new HashSet<String>( Arrays.asList( aPaths.getString( 0 ), aPaths.getString( 1 ) ) ) );

		// an installation's config folder (it holds craigworks.properties) receives the port
		File aIni = new File( TestServer.sHome, "config/settings.properties" );
		// mkdir returns false when the folder already exists, so aHadConfig is true only then;
		// finally deletes the folder only if this test made it.
		boolean aHadConfig = !aIni.getParentFile().mkdir();
		boolean aHadIni = aIni.exists();
		int aPort = Integer.parseInt( aOriginal.get( "port" ).toString() );
		// The original extensions plus "mkv", so the .mkv file is searchable while the .nfo is
		// not.
		String[] aExts = Arrays.copyOf( aOriginalExts, aOriginalExts.length + 1 );
		aExts[ aOriginalExts.length ] = "mkv";
		Map<String, Object> aChanges = new HashMap<String, Object>();
		aChanges.put( "maxcasts", 25 );
		aChanges.put( "cabgcolor", "123456" );
		aChanges.put( "port", aPort + 1 );
		try {
			assertEquals( "{\"refresh\":false}", TestServer.saveSettings( null, aChanges, aMedia.getPath(), null, aExts ).mBody.trim() );
			aForm = form();
			// The saved folder comes back in the form with a trailing slash.
			assertTrue( aForm.contains( "name=lfloc maxlength=255 value='" + aMedia + "/'" ) );
			assertTrue( aForm.contains( "name=efext maxlength=10 value='mkv'" ) );
			assertEquals( "25", values( aForm ).get( "maxcasts" ) );
			assertEquals( String.valueOf( aPort + 1 ), values( aForm ).get( "port" ) );
			// the new port is kept for the next start
			assertTrue( new String( Files.readAllBytes( aIni.toPath() ), StandardCharsets.UTF_8 ).contains( "cw.url.port = " + ( aPort + 1 ) ) );
			// the folder's files of the allowed extension are known at once
			String aFound = TestServer.get( "action=file_search&nm=SettingsTest", null ).mBody;
			assertTrue( aFound, aFound.contains( aMedia + "/sub1/SettingsTest Movie (2003).mkv" ) );
			assertFalse( aFound.contains( ".nfo" ) );

			// Defaults come back as maxcasts 30 and cabgcolor dddddd, while the port, which is not
			// in RESTORED, keeps the saved value.
			assertEquals( "{}", TestServer.get( "action=restore_default_settings", null ).mBody.trim() );
			Map<String, Object> aRestored = values( form() );
			assertEquals( "30", aRestored.get( "maxcasts" ) );
			assertEquals( "dddddd", aRestored.get( "cabgcolor" ) );
			assertEquals( String.valueOf( aPort + 1 ), aRestored.get( "port" ) );
		} finally {
			// Only the RESTORED fields and the port are written back, along with the original
			// extensions; the folder is passed in the fourth argument, the slot the test uses to
			// remove it.
			Map<String, Object> aBack = new HashMap<String, Object>();
			for ( String aKey : RESTORED ) {
				aBack.put( aKey, aOriginal.get( aKey ) );
			}
			aBack.put( "port", aPort );
			assertEquals( 200, TestServer.saveSettings( null, aBack, null, aMedia.getPath(), aOriginalExts ).mStatus );
			if ( !aHadIni ) {
				aIni.delete();
			}
			if ( !aHadConfig ) {
				aIni.getParentFile().delete();
			}
		}
		assertEquals( aOriginal.get( "maxcasts" ), values( form() ).get( "maxcasts" ) );
		// The folder must be gone from the form, which shows the removal in finally worked.
		assertFalse( form().contains( aMedia.getPath() ) );
	}
}
