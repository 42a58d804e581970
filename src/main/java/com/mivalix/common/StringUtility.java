package com.mivalix.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers shared by the searches, the importers and the password handling.
 */
public class StringUtility
{
	private StringUtility()
	{
	}

	/**
	 * One-way hash of a password: the MD5 digest of the UTF-8 bytes as lowercase hex, written as a
	 * positive number, so leading zeros are dropped (a digest starting with 0 gives 31 characters,
	 * like the default admin password). Stored passwords and entered ones are compared in this
	 * form. Null or empty passes through unchanged, which is how "no password" is kept.
	 */
	public static String encrypt( String aValue )
	{
		if ( StringUtils.isEmpty( aValue ) )
		{
			return aValue;
		}
		try
		{
			MessageDigest aDigest = MessageDigest.getInstance( "MD5" );
			return new BigInteger( 1, aDigest.digest( aValue.getBytes( StandardCharsets.UTF_8 ) ) ).toString( 16 );
		}
		catch ( NoSuchAlgorithmException e )
		{
			// Every Java runtime has MD5.
			throw new RuntimeException( e );
		}
	}

	/**
	 * Splits a filter value into the values of the query. A null or blank value gives an empty list
	 * (the query then looks for a missing value). With aMultiple the value is a comma-separated list:
	 * each value is stripped and empty ones are dropped, so " a, b,,c" gives [a, b, c]. Otherwise
	 * the whole value is the one value.
	 */
	public static List<String> splitValues( String aValue, boolean aMultiple )
	{
		List<String> aValues = new ArrayList<String>();
		if ( StringUtils.isBlank( aValue ) )
		{
			return aValues;
		}
		if ( aMultiple )
		{
			for ( String aPart : StringUtils.split( aValue, ',' ) )
			{
				String aStripped = StringUtils.stripToNull( aPart );
				if ( aStripped != null )
				{
					aValues.add( aStripped );
				}
			}
		}
		else
		{
			aValues.add( aValue );
		}
		return aValues;
	}

	/**
	 * Cuts the value to at most aMaxLength characters. Null passes through unchanged.
	 */
	public static String truncate( String aValue, int aMaxLength )
	{
		return StringUtils.truncate( aValue, aMaxLength );
	}

	/**
	 * Turns each non-breaking space (U+00A0, what an unescaped "&amp;nbsp;" becomes) into a plain
	 * space, so that strip and split treat it as white space. Null passes through unchanged.
	 */
	public static String removeNbsp( String aValue )
	{
		if ( aValue == null )
		{
			return null;
		}
		return aValue.replace( '\u00A0', ' ' );
	}

	/**
	 * Replaces accented letters by their plain letters, e.g. "Am\u00e9lie" gives "Amelie", for the
	 * site URLs and searches built from titles and names. Other characters are kept. Null passes
	 * through unchanged.
	 */
	public static String replaceSpecialChars( String aValue )
	{
		return StringUtils.stripAccents( aValue );
	}

	/**
	 * The words around a search match, for the match column of the search results: up to aWords
	 * words before the word where the match starts, that word, and up to aWords words after it. "..."
	 * marks text left out at either end. White space runs (line breaks too) count as one space.
	 * aPattern is a word pattern as MovieRepositoryImpl.getWordPattern builds it, whose group 2 is
	 * the term. Null text, or text the pattern does not match, gives null.
	 */
	public static String takeTextAroundMatch( Pattern aPattern, String aText, int aWords )
	{
		if ( aText == null )
		{
			return null;
		}
		String aFlat = StringUtils.normalizeSpace( aText );
		Matcher aMatcher = aPattern.matcher( aFlat );
		if ( !aMatcher.find() )
		{
			return null;
		}
		// The term may start inside a word, e.g. after "(" or "-"; the whole word is kept.
		int aWordStart = aFlat.lastIndexOf( ' ', aMatcher.start( 2 ) - 1 ) + 1;
		String[] aBefore = StringUtils.split( aFlat.substring( 0, aWordStart ), ' ' );
		String[] aAfter = StringUtils.split( aFlat.substring( aWordStart ), ' ' );
		int aFrom = Math.max( 0, aBefore.length - aWords );
		int aTo = Math.min( aAfter.length, aWords + 1 );

		StringBuilder b = new StringBuilder();
		if ( aFrom > 0 )
		{
			b.append( "... " );
		}
		for ( int i = aFrom; i < aBefore.length; i++ )
		{
			b.append( aBefore[i] ).append( ' ' );
		}
		b.append( StringUtils.join( aAfter, ' ', 0, aTo ) );
		if ( aTo < aAfter.length )
		{
			b.append( " ..." );
		}
		return b.toString();
	}
}
