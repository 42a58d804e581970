/*
 * Parses JSON text with jackson-core into insertion-ordered maps and lists of plain values, which
 * the getters convert on demand.
 */
package org.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for org.json.JSONObject (JSON in Java) in the form this project calls it, parsed by
 * jackson-core. Besides the published getters it has the "Ex" getters: they give null for a missing
 * key, a JSON null or a blank string (the edit forms send their empty fields, e.g. trailer_url, as
 * ""), and convert a string value (a number, "true"/"false", a "yyyy-MM-dd" date, or JSON text for
 * getJSONArrayEx and getJSONObjectEx).
 */
public class JSONObject {

	static final JsonFactory FACTORY = new JsonFactory();

	/** The value of a JSON null. */
	static final Object NULL = new Object() {
		// Only toString is overridden, so unlike org.json's public JSONObject.NULL, which also
		// equals null, this value equals only itself.
		@Override
		public String toString() {
			return( "null" );
		}
	};

	private Map<String, Object> mMap = new LinkedHashMap<String, Object>();

	public JSONObject( String aText ) throws JSONException {
		Object aValue = parse( aText );
		if ( !( aValue instanceof JSONObject ) ) {
			throw( new JSONException( "A JSONObject text must begin with '{'" ) );
		}
		mMap = ( (JSONObject) aValue ).mMap;
	}

	public JSONObject( JSONTokener aTokener ) throws JSONException {
		this( aTokener.mText );
	}

	private JSONObject() {
	}

	/**
	 * The keys in their order in the text; null when there are none.
	 */
	public static String[] getNames( JSONObject aObject ) {
		if ( aObject.mMap.isEmpty() ) {
			return( null );
		}
		return( aObject.mMap.keySet().toArray( new String[ aObject.mMap.size() ] ) );
	}

	public Iterator<String> keys() {
		return( mMap.keySet().iterator() );
	}

	public boolean has( String aKey ) {
		return( mMap.containsKey( aKey ) );
	}

	/**
	 * True when the key is missing or holds JSON null.
	 */
	public boolean isNull( String aKey ) {
		return( opt( aKey ) == null );
	}

	public Object get( String aKey ) throws JSONException {
		Object aValue = mMap.get( aKey );
		if ( aValue == null ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] not found." ) );
		}
		return( aValue );
	}

	/**
	 * Any value as its text (a number as its digits, JSON null as "null").
	 */
	public String getString( String aKey ) throws JSONException {
		return( get( aKey ).toString() );
	}

	public int getInt( String aKey ) throws JSONException {
		return( toNumber( get( aKey ), aKey ).intValue() );
	}

	public double getDouble( String aKey ) throws JSONException {
		return( toNumber( get( aKey ), aKey ).doubleValue() );
	}

	public boolean getBoolean( String aKey ) throws JSONException {
		return( toBoolean( get( aKey ), aKey ) );
	}

	public JSONArray getJSONArray( String aKey ) throws JSONException {
		Object aValue = get( aKey );
		if ( !( aValue instanceof JSONArray ) ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] is not a JSONArray." ) );
		}
		return( (JSONArray) aValue );
	}

	public JSONObject getJSONObject( String aKey ) throws JSONException {
		Object aValue = get( aKey );
		if ( !( aValue instanceof JSONObject ) ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] is not a JSONObject." ) );
		}
		return( (JSONObject) aValue );
	}

	public String getStringEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		return( aValue == null ? null : aValue.toString() );
	}

	public Boolean getBooleanEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		return( aValue == null ? null : toBoolean( aValue, aKey ) );
	}

	public Integer getIntEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		return( aValue == null ? null : toNumber( aValue, aKey ).intValue() );
	}

	public Long getLongEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		return( aValue == null ? null : toNumber( aValue, aKey ).longValue() );
	}

	public JSONArray getJSONArrayEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		if ( aValue instanceof String ) {
			aValue = parse( (String) aValue );
		}
		if ( aValue != null && !( aValue instanceof JSONArray ) ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] is not a JSONArray." ) );
		}
		return( (JSONArray) aValue );
	}

	public JSONObject getJSONObjectEx( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		if ( aValue instanceof String ) {
			aValue = parse( (String) aValue );
		}
		if ( aValue != null && !( aValue instanceof JSONObject ) ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] is not a JSONObject." ) );
		}
		return( (JSONObject) aValue );
	}

	/**
	 * A "yyyy-MM-dd" date, the form DateUtility.formatModifyDate writes.
	 */
	public Calendar getDate( String aKey ) throws JSONException {
		Object aValue = optNotBlank( aKey );
		if ( aValue == null ) {
			return( null );
		}
		String aText = aValue.toString().trim();
		SimpleDateFormat aFormat = new SimpleDateFormat( "yyyy-MM-dd" );
		aFormat.setLenient( false );
		ParsePosition aPosition = new ParsePosition( 0 );
		Date aDate = aFormat.parse( aText, aPosition );
		if ( aDate == null || aPosition.getIndex() != aText.length() ) {
			throw( new JSONException( "JSONObject[" + quote( aKey ) + "] is not a date (yyyy-MM-dd): " + aText ) );
		}
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime( aDate );
		return( aCalendar );
	}

	/**
	 * The value, or null when the key is missing or holds JSON null.
	 */
	private Object opt( String aKey ) {
		Object aValue = mMap.get( aKey );
		return( aValue == NULL ? null : aValue );
	}

	private Object optNotBlank( String aKey ) {
		Object aValue = opt( aKey );
		return( aValue instanceof String && StringUtils.isBlank( (String) aValue ) ? null : aValue );
	}

	static Number toNumber( Object aValue, Object aWhere ) throws JSONException {
		if ( aValue instanceof Number ) {
			return( (Number) aValue );
		}
		if ( aValue instanceof String ) {
			try {
				return( new BigDecimal( ( (String) aValue ).trim() ) );
			} catch ( NumberFormatException e ) {
			}
		}
		throw( new JSONException( "JSON[" + quote( aWhere ) + "] is not a number." ) );
	}

	static boolean toBoolean( Object aValue, Object aWhere ) throws JSONException {
		if ( aValue instanceof Boolean ) {
			return( (Boolean) aValue );
		}
		if ( "true".equalsIgnoreCase( String.valueOf( aValue ) ) ) {
			return( true );
		}
		if ( "false".equalsIgnoreCase( String.valueOf( aValue ) ) ) {
			return( false );
		}
		throw( new JSONException( "JSON[" + quote( aWhere ) + "] is not a Boolean." ) );
	}

	private static String quote( Object aWhere ) {
		return( aWhere instanceof String ? "\"" + aWhere + "\"" : String.valueOf( aWhere ) );
	}

	/**
	 * The first JSON value of aText: a JSONObject, JSONArray, String, Number, Boolean or NULL.
	 */
	static Object parse( String aText ) throws JSONException {
		try {
			// Jackson's parser is strict, so text that org.json's tokener accepts, such as
			// unquoted or single-quoted strings, fails here with a JSONException.
			JsonParser aParser = FACTORY.createParser( aText );
			try {
				JsonToken aToken = aParser.nextToken();
				if ( aToken == null ) {
					throw( new JSONException( "A JSON text must not be empty" ) );
				}
				return( read( aParser, aToken ) );
			} finally {
				aParser.close();
			}
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
	}

	private static Object read( JsonParser aParser, JsonToken aToken ) throws IOException {
		switch ( aToken ) {
			case START_OBJECT:
				JSONObject aObject = new JSONObject();
				while ( aParser.nextToken() == JsonToken.FIELD_NAME ) {
					String aName = aParser.currentName();
					// A repeated key overwrites the earlier value here, whereas org.json throws a
					// JSONException for a duplicate key.
					aObject.mMap.put( aName, read( aParser, aParser.nextToken() ) );
				}
				return( aObject );
			case START_ARRAY:
				JSONArray aArray = new JSONArray();
				JsonToken aNext;
				while ( ( aNext = aParser.nextToken() ) != JsonToken.END_ARRAY ) {
					aArray.mList.add( read( aParser, aNext ) );
				}
				return( aArray );
			case VALUE_STRING:
				return( aParser.getText() );
			case VALUE_NUMBER_INT:
			case VALUE_NUMBER_FLOAT:
				return( aParser.getNumberValue() );
			case VALUE_TRUE:
				return( Boolean.TRUE );
			case VALUE_FALSE:
				return( Boolean.FALSE );
			default:
				return( NULL );
		}
	}
}
