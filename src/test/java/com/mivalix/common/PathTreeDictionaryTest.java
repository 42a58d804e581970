/*
 * Checks that a lookup returns the value stored under the longest stored prefix of the path, and a
 * null value when no stored prefix matches.
 */
package com.mivalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PathTreeDictionaryTest {
	@Test
	public void longestStoredPrefixWins() {
		PathTreeDictionary<String> aTable = new PathTreeDictionary<String>();
		aTable.put( "/_data_", "data" );
		aTable.put( "/_data_/httplive", "live" );
		PathTreeDictionary.Match<String> aMatch = aTable.get( "/_data_/httplive/abc/index.m3u8" );
		assertEquals( "live", aMatch.getValue() );
		// getIdx is where the matched prefix ends in the path: 16 here, 0 when nothing matched.
		assertEquals( "/_data_/httplive".length(), aMatch.getIdx().intValue() );
		assertEquals( "data", aTable.get( "/_data_/media/x.mkv" ).getValue() );
		assertNull( aTable.get( "/_i_/a.jpg" ).getValue() );
		assertEquals( 0, aTable.get( "/_i_/a.jpg" ).getIdx().intValue() );
	}
}
