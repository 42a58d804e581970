package com.mivalix.domain.importers;

import static com.mivalix.domain.importers.ImportMovieTest.get;
import static org.junit.Assert.assertEquals;

import com.mivalix.init.CheckForNewVersion;
import com.mivalix.init.TestServer;

import org.junit.Test;

/**
 * The version check timer reads the maker's release page (the web stand-in's
 * www.movies.example/software/movies/release.xml), and get_version_info reports it. The timer's first run is a
 * minute after start, so its task is run here in the server's JVM.
 */
public class ReleaseCheckTest {

	@Test
	public void versionCheckReportsTheReleasePage() throws Exception {
		TestServer.start();
		new CheckForNewVersion().run();
		assertEquals( "{\"stale\":true,\"newversion\":\"0.3.0 (Build 2000)\",\"downloadlink\":\"http://www.movies.example/software/movies/\"}",
				get( "action=get_version_info" ) );
	}
}
