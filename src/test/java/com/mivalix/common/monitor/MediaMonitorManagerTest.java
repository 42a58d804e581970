package com.mivalix.common.monitor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * JNotify's native library is x86_64 Linux only (the build extracts it and passes java.library.path);
 * where it can't load the test is skipped.
 */
public class MediaMonitorManagerTest {

	@Test
	public void fileAddedToWatchedFolderReachesCallback() throws Exception {
		try {
			System.loadLibrary( "jnotify" );
		} catch ( UnsatisfiedLinkError e ) {
			Assume.assumeNoException( e );
		}
		File aDir = Files.createTempDirectory( "monitor" ).toFile();
		final BlockingQueue<String> aEvents = new ArrayBlockingQueue<String>( 10 );
		MediaMonitorManager aManager = new MediaMonitorManager();
		aManager.addExtensions( "mkv" );
		aManager.addDirectory( aDir.getPath(), true );
		aManager.addCallback( "test", new MediaMonitorCallback() {
			public void fileCreated( String aDirectory, String aFilename ) {
				aEvents.add( aDirectory + "|" + aFilename );
			}
			public void fileDeleted( String aDirectory, String aFilename ) {
			}
			public void fileRenamed( String aOldPath, String aOldName, String aNewPath, String aNewName ) {
			}
			public void fileModified( String aPath ) {
			}
		} );
		aManager.startMonitoring();
		try {
			// Only the allowed extension is passed on; the directory is the watched one with its separator.
			new File( aDir, "skipped.txt" ).createNewFile();
			new File( aDir, "Movie (2001).mkv" ).createNewFile();
			assertEquals( aDir.getPath() + File.separator + "|Movie (2001).mkv", aEvents.poll( 10, TimeUnit.SECONDS ) );
			// a file moved in from an unwatched folder comes as a rename with no old name
			Files.move( File.createTempFile( "outside", ".mkv" ).toPath(), new File( aDir, "Moved In.mkv" ).toPath() );
			assertEquals( aDir.getPath() + File.separator + "|Moved In.mkv", aEvents.poll( 10, TimeUnit.SECONDS ) );
		} finally {
			aManager.stopMonitoring();
		}
	}
}
