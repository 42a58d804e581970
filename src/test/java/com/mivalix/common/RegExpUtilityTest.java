/*
 * Checks that the escaping helpers make search terms and password special characters match only as
 * literal text, inside the same patterns the searches and the password policy build.
 */
package com.mivalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

public class RegExpUtilityTest {

	/** The pattern the repositories' findLikeName pass to REGEXP_MATCHES. */
	private static boolean sqlLike( String aName, String aValue ) {
		// The term must start the value or follow a space, and (?i) ignores case, so "ste" matches
		// "Steve" and "Mary Stewart" but not "Esteban".
		return Pattern.matches( "(?i)^(.*[ ])?(" + RegExpUtility.convertForSQLQuery( aName ) + ")(.*)", aValue );
	}

	@Test
	public void searchTermsMatchLiterally() {
		assertTrue( StringUtilityTest.wordPattern( "(500) Days" ).matcher( "(500) Days of Summer" ).find() );
		assertTrue( StringUtilityTest.wordPattern( "c++" ).matcher( "learning c++ fast" ).find() );
		assertFalse( StringUtilityTest.wordPattern( "a.c" ).matcher( "abc" ).find() );
		assertTrue( sqlLike( "ste", "Steve" ) );
		assertTrue( sqlLike( "ste", "Mary Stewart" ) );
		assertFalse( sqlLike( "ste", "Esteban" ) );
		assertTrue( sqlLike( "Mr. & Mrs. [S]", "The Mr. & Mrs. [S] Story" ) );
		assertFalse( sqlLike( "Mr. & Mrs. [S]", "The Mrx & Mrs. S Story" ) );
		assertEquals( null, RegExpUtility.convertForPattern( null ) );
	}

	@Test
	public void passwordSpecialCharactersFormACharacterClass() {
		// PasswordPolicy.SPECIAL_CHARACTERS and the class PasswordPolicy builds from it.
		String aSpecial = "'!@#$%^&*()_+={}[]|<>?~,.`-";
		String aClass = "[" + RegExpUtility.convertForPattern( aSpecial ) + "]";
		// Every listed character, even ], ^ and -, must fall inside the class, while letters,
		// digits, both slashes and the space stay outside it.
		assertEquals( "", aSpecial.replaceAll( aClass, "" ) );
		assertEquals( "Abc1\\/ ", "Abc1\\/ ".replaceAll( aClass, "" ) );
	}
}
