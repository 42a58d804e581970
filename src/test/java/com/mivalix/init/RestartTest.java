/*
 * Checks across two separate JVM runs on one home folder that the first start builds the database
 * and the second does not. run builds a java command on the test classpath that points CW_HOME,
 * the port and each writable folder setting at the folder. It starts the server with its output in
 * log.txt and polls upandrunning until it answers 200. It then requests shutdown, waits for a zero
 * exit and returns the log. The test calls run twice in order, so the second run finds what the
 * first left.
 */
package com.mivalix.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the program in its own JVM twice on one folder: the first start creates the database, the
 * second finds its version current and only checkpoints; the shutdown action stops each cleanly.
 */
public class RestartTest {
	/**
	 * Returns the child's whole log. It fails if the server is not up within 120 seconds or exits
	 * first, or if it takes more than 60 seconds to stop after the shutdown request.
	 */
	private String run( File aHome, int aPort ) throws Exception {
		List<String> aCommand = new ArrayList<String>();
		aCommand.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
		aCommand.add( "--add-opens" );
		aCommand.add( "java.base/java.lang=ALL-UNNAMED" );
		aCommand.add( "-DCW_HOME=" + aHome );
		aCommand.add( "-Dcw.url.port=" + aPort );
		for ( String aName : TestServer.FOLDER_SETTINGS ) {
			// Each name becomes a folder under the home, e.g. db.data gives
			// -Dcw.db.data.path=HOME/db.data, so both runs share the same data.
			aCommand.add( "-Dcw." + aName + ".path=" + new File( aHome, aName ) );
		}
		aCommand.add( "-cp" );
		aCommand.add( System.getProperty( "java.class.path" ) );
		aCommand.add( Webserver.class.getName() );
		File aLog = new File( aHome, "log.txt" );
		// Standard error is merged into the log so the checks on messages see both streams.
		Process aProcess = new ProcessBuilder( aCommand ).directory( aHome ).redirectErrorStream( true ).redirectOutput( aLog ).start();
		try {
			String aBase = "http://127.0.0.1:" + aPort + "/movies?action=";
			long aEnd = System.currentTimeMillis() + 120000;
			while ( true ) {
				try {
					if ( TestServer.request( aBase + "upandrunning", null, null ).mStatus == 200 ) {
						break;
					}
				} catch ( java.io.IOException e ) {
					// An IOException means nothing is listening yet; retry every 250 ms only while
					// the deadline has not passed and the child is still running.
					assertTrue( "not started", System.currentTimeMillis() < aEnd && aProcess.isAlive() );
					Thread.sleep( 250 );
				}
			}
			assertTrue( TestServer.request( aBase + "shutdown", null, null ).mBody.contains( "shutting down" ) );
			assertTrue( "not stopped", aProcess.waitFor( 60, TimeUnit.SECONDS ) );
			assertEquals( 0, aProcess.exitValue() );
		} finally {
			// Ends the child if an assertion failed before it stopped; a process that already
			// exited is not affected.
			aProcess.destroyForcibly();
		}
		return new String( Files.readAllBytes( aLog.toPath() ), StandardCharsets.UTF_8 );
	}

	@Test
	public void secondStartOnlyCheckpoints() throws Exception {
		// The same folder and port serve both runs; the port is free again because the first child
		// has exited by then.
		File aHome = Files.createTempDirectory( "restart" ).toFile();
		int aPort = TestServer.freePort();
		String aFirst = run( aHome, aPort );
		// The whole log is the failure message.
		assertTrue( aFirst, aFirst.contains( "Creating the database" ) );
		assertTrue( aFirst.contains( "Shutdown complete." ) );
		String aSecond = run( aHome, aPort );
		assertFalse( aSecond.contains( "Creating the database" ) );
		assertTrue( aSecond, aSecond.contains( "Performing database checkpoint" ) );
	}
}
