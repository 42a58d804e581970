/*
 * Checks, while the server runs, that adding, renaming and deleting a file in a subfolder of a
 * newly set media folder shows up in file_search, polling until the results match. The file name
 * carries a nanoTime suffix so that only this test's file matches the search term. The folder
 * setting is taken off again in finally.
 */
package com.mivalix.domain.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;

/**
 * The media monitor (JNotify; its native library is x86_64 Linux only, elsewhere the test is skipped) keeps the
 * file list that file_search reads up to date while the server runs.
 */
public class MediaFileLocationsTest {

	@Test
	public void fileAddedRenamedAndDeletedWhileRunningShowsInFileSearch() throws Exception {
		try {
			// Skips the test where the native library cannot load.
			System.loadLibrary( "jnotify" );
		} catch ( UnsatisfiedLinkError e ) {
			Assume.assumeNoException( e );
		}
		String aSid = TestServer.sessionId();
		File aMedia = Files.createTempDirectory( "media" ).toFile();
		File aSub = new File( aMedia, "sub" );
		aSub.mkdir();
		assertEquals( 200, TestServer.saveSettings( aSid, Collections.<String, Object> emptyMap(), aMedia.getPath(), null ).mStatus );
		try {
			String aName = "MediaFileLocationsTest" + System.nanoTime();
			File aAdded = new File( aSub, aName + " Added (2001).mkv" );
			assertTrue( aAdded.createNewFile() );
			awaitFileSearch( aSid, aName, aAdded.getPath() );
			File aRenamed = new File( aSub, aName + " Renamed (2001).mkv" );
			assertTrue( aAdded.renameTo( aRenamed ) );
			awaitFileSearch( aSid, aName, aRenamed.getPath() );
			assertTrue( aRenamed.delete() );
			// With no files given, the search must come back empty.
			awaitFileSearch( aSid, aName );
		} finally {
			TestServer.saveSettings( aSid, Collections.<String, Object> emptyMap(), null, aMedia.getPath() );
		}
	}

	private static void awaitFileSearch( String aSid, String aTerm, String... aFiles ) throws Exception {
		List<String> aFound = null;
		// Polls every 100 ms for up to 10 s until the found paths equal aFiles in order; when time
		// runs out, the assert after the loop shows the last result.
		for ( long aEnd = System.currentTimeMillis() + 10000; !Arrays.asList( aFiles ).equals( aFound ) && System.currentTimeMillis() < aEnd; Thread.sleep( 100 ) ) {
			JSONArray aMatches = new JSONObject( TestServer.get( "action=file_search&nm=" + aTerm, aSid ).mBody ).getJSONArray( "matches" );
			aFound = new ArrayList<String>();
			for ( int i = 0; i < aMatches.length(); i++ ) {
				aFound.add( aMatches.getJSONObject( i ).getString( "v" ) );
			}
		}
		assertEquals( Arrays.asList( aFiles ), aFound );
	}
}
