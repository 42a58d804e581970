package com.mivalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.Test;

public class StringUtilityTest {

	/** The pattern of MovieRepositoryImpl.getWordPattern, which the searches pass in. */
	static Pattern wordPattern( String aTerm ) {
		return Pattern.compile( String.format( "^(.*[\\s\\*/(\\-\\\\\"\\.:'])?(%1$s)(.*)", RegExpUtility.convertForPattern( aTerm ) ), Pattern.CASE_INSENSITIVE );
	}

	@Test
	public void encryptIsTheMd5HexWithoutLeadingZeros() {
		assertEquals( "900150983cd24fb0d6963f7d28e17f72", StringUtility.encrypt( "abc" ) );
		// md5("pw21") = 067490e2...: 31 characters, the form of the stored default admin hash.
		assertEquals( "67490e2d67398cb6a014115b08f8f3c", StringUtility.encrypt( "pw21" ) );
		// Login compares the stored hash with the hash of what was typed: case counts.
		assertNotEquals( StringUtility.encrypt( "Secret" ), StringUtility.encrypt( "secret" ) );
		// No password stays no password.
		assertNull( StringUtility.encrypt( null ) );
		assertEquals( "", StringUtility.encrypt( "" ) );
	}

	@Test
	public void splitValuesGivesTheQueryValuesOfAFilter() {
		assertEquals( Arrays.asList( "Drama", "War", "Crime" ), StringUtility.splitValues( " Drama, War,,Crime ", true ) );
		assertEquals( Collections.singletonList( "Drama, War" ), StringUtility.splitValues( "Drama, War", false ) );
		// No value: the builder then looks for a missing value.
		assertTrue( StringUtility.splitValues( null, true ).isEmpty() );
		assertTrue( StringUtility.splitValues( "  ", false ).isEmpty() );
	}

	@Test
	public void importTextHelpers() {
		assertEquals( "Star", StringUtility.truncate( "Star Wars", 4 ) );
		assertEquals( "Star", StringUtility.truncate( "Star", 4 ) );
		assertNull( StringUtility.truncate( null, 4 ) );
		assertEquals( "a b", StringUtility.removeNbsp( "a\u00A0b" ) );
		assertNull( StringUtility.removeNbsp( null ) );
		assertEquals( "Amelie - Les Miserables: Ca!", StringUtility.replaceSpecialChars( "Am\u00e9lie - Les Mis\u00e9rables: \u00c7a!" ) );
	}

	@Test
	public void takeTextAroundMatchKeepsThreeWordsEachSide() {
		String aText = "One two three four five six\nseven eight nine ten eleven";
		assertEquals( "... four five six seven eight nine ten ...", StringUtility.takeTextAroundMatch( wordPattern( "seven" ), aText, 3 ) );
		assertEquals( "One two three four ...", StringUtility.takeTextAroundMatch( wordPattern( "ONE" ), aText, 3 ) );
		// A term inside a word after a separator keeps the whole word.
		assertEquals( "a (Star) film", StringUtility.takeTextAroundMatch( wordPattern( "star" ), "a (Star) film", 3 ) );
		assertNull( StringUtility.takeTextAroundMatch( wordPattern( "zebra" ), aText, 3 ) );
		assertNull( StringUtility.takeTextAroundMatch( wordPattern( "one" ), null, 3 ) );
	}
}
