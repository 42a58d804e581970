package com.mivalix.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Dictionary whose keys may hold "*" wildcards, each matching any run of characters (also an
 * empty one): a value stored under "subMLogUpd.*" is found for "subMLogUpd.12". A key without "*"
 * matches only itself.
 */
public class WildcardDictionary<K, V>
{
	private Map<K, V> mValues = new LinkedHashMap<K, V>();
	private Map<K, Pattern> mPatterns = new LinkedHashMap<K, Pattern>();

	/**
	 * Stores aValue under aKey, replacing a value stored under the same key.
	 */
	public synchronized void put( K aKey, V aValue )
	{
		mValues.put( aKey, aValue );
		String aText = String.valueOf( aKey );
		if ( aText.contains( "*" ) )
		{
			String[] aParts = aText.split( "\\*", -1 );
			StringBuilder b = new StringBuilder();
			for ( int i = 0; i < aParts.length; i++ )
			{
				if ( i > 0 )
				{
					b.append( ".*" );
				}
				b.append( Pattern.quote( aParts[i] ) );
			}
			mPatterns.put( aKey, Pattern.compile( b.toString(), Pattern.DOTALL ) );
		}
	}

	/**
	 * The value stored under aKey itself; otherwise the value of the first stored wildcard key, in
	 * the order of storing, that matches aKey; otherwise null.
	 */
	public synchronized V get( K aKey )
	{
		if ( mValues.containsKey( aKey ) )
		{
			return mValues.get( aKey );
		}
		String aText = String.valueOf( aKey );
		for ( Map.Entry<K, Pattern> aEntry : mPatterns.entrySet() )
		{
			if ( aEntry.getValue().matcher( aText ).matches() )
			{
				return mValues.get( aEntry.getKey() );
			}
		}
		return null;
	}
}
