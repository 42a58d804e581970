package org.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for org.json.JSONArray (JSON in Java) in the form this project calls it, parsed by
 * jackson-core (see JSONObject).
 */
public class JSONArray {

	List<Object> mList = new ArrayList<Object>();

	public JSONArray( String aText ) throws JSONException {
		Object aValue = JSONObject.parse( aText );
		if ( !( aValue instanceof JSONArray ) ) {
			throw( new JSONException( "A JSONArray text must start with '['" ) );
		}
		mList = ( (JSONArray) aValue ).mList;
	}

	JSONArray() {
	}

	public int length() {
		return( mList.size() );
	}

	public Object get( int aIndex ) throws JSONException {
		if ( aIndex < 0 || aIndex >= mList.size() ) {
			throw( new JSONException( "JSONArray[" + aIndex + "] not found." ) );
		}
		return( mList.get( aIndex ) );
	}

	public JSONObject getJSONObject( int aIndex ) throws JSONException {
		Object aValue = get( aIndex );
		if ( !( aValue instanceof JSONObject ) ) {
			throw( new JSONException( "JSONArray[" + aIndex + "] is not a JSONObject." ) );
		}
		return( (JSONObject) aValue );
	}

	/**
	 * Any value as its text (a number as its digits, JSON null as "null").
	 */
	public String getString( int aIndex ) throws JSONException {
		return( get( aIndex ).toString() );
	}

	public long getLong( int aIndex ) throws JSONException {
		return( JSONObject.toNumber( get( aIndex ), aIndex ).longValue() );
	}
}
