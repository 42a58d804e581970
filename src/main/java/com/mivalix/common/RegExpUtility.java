package com.mivalix.common;

/**
 * Turns user text into regular expression text that matches it literally.
 */
public class RegExpUtility
{
	/**
	 * The characters with a meaning in a java.util.regex pattern, inside or outside a character
	 * class ("-" and "&amp;" only mean something inside one).
	 */
	private static final String SPECIAL_CHARACTERS = "\\^$.|?*+()[]{}-&";

	private RegExpUtility()
	{
	}

	/**
	 * Puts a backslash before every regex special character, so the result matches aText
	 * literally, both as part of a pattern (the search term in MovieRepositoryImpl.getWordPattern)
	 * and inside a character class (PasswordPolicy's special characters). Case and accents are
	 * left as they are. Null passes through unchanged.
	 */
	public static String convertForPattern( String aText )
	{
		if ( aText == null )
		{
			return null;
		}
		StringBuilder b = new StringBuilder( aText.length() * 2 );
		for ( int i = 0; i < aText.length(); i++ )
		{
			char c = aText.charAt( i );
			if ( SPECIAL_CHARACTERS.indexOf( c ) >= 0 )
			{
				b.append( '\\' );
			}
			b.append( c );
		}
		return b.toString();
	}

	/**
	 * The same escaping for the patterns given to HSQLDB's REGEXP_MATCHES, which uses
	 * java.util.regex. Quotes are left alone: callers that write the pattern into the SQL text
	 * double them themselves, the others pass it as a parameter.
	 */
	public static String convertForSQLQuery( String aText )
	{
		return convertForPattern( aText );
	}
}
