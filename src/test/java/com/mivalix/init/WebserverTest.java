package com.mivalix.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Uses the server TestServer starts once per JVM and checks the home page, that upandrunning
 * answers only a numeric count, and that the database folder is non-empty.
 */
public class WebserverTest {
	@Test
	public void startsAndServesHomePage() throws Exception {
		TestServer.Reply aHome = TestServer.get( "", null );
		assertEquals( 200, aHome.mStatus );
		assertTrue( aHome.mBody.contains( "id=cw_div_main" ) );
		assertTrue( TestServer.get( "action=upandrunning", null ).mBody.matches( "\\{\"count\":\\d+\\}" ) );
		assertTrue( new java.io.File( TestServer.sHome, "db.data" ).list().length > 0 );
	}
}
