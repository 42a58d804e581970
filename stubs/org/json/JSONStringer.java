package org.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Stand-in for org.json.JSONStringer (JSON in Java) in the form this project calls it: object(),
 * array(), key() and value() calls chained into JSON text, written by jackson-core's JsonGenerator.
 */
public class JSONStringer {

	private StringWriter mWriter = new StringWriter();
	private JsonGenerator mGenerator;

	public JSONStringer() {
		try {
			mGenerator = JSONObject.FACTORY.createGenerator( mWriter );
		} catch ( IOException e ) {
			throw( new IllegalStateException( e ) );
		}
	}

	public JSONStringer object() throws JSONException {
		try {
			mGenerator.writeStartObject();
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	public JSONStringer endObject() throws JSONException {
		try {
			mGenerator.writeEndObject();
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	public JSONStringer array() throws JSONException {
		try {
			mGenerator.writeStartArray();
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	public JSONStringer endArray() throws JSONException {
		try {
			mGenerator.writeEndArray();
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	public JSONStringer key( String aKey ) throws JSONException {
		try {
			mGenerator.writeFieldName( aKey );
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	/**
	 * null, a Number, a Boolean, or an array (written as a JSON array); anything else is written as
	 * the string of its toString().
	 */
	public JSONStringer value( Object aValue ) throws JSONException {
		try {
			write( aValue );
		} catch ( IOException e ) {
			throw( new JSONException( e ) );
		}
		return( this );
	}

	private void write( Object aValue ) throws IOException {
		if ( aValue == null ) {
			mGenerator.writeNull();
		} else if ( aValue instanceof Boolean ) {
			mGenerator.writeBoolean( (Boolean) aValue );
		} else if ( aValue instanceof Double || aValue instanceof Float ) {
			mGenerator.writeNumber( ( (Number) aValue ).doubleValue() );
		} else if ( aValue instanceof Number ) {
			mGenerator.writeNumber( aValue.toString() );
		} else if ( aValue instanceof Object[] ) {
			mGenerator.writeStartArray();
			for ( Object aElement : (Object[]) aValue ) {
				write( aElement );
			}
			mGenerator.writeEndArray();
		} else {
			mGenerator.writeString( aValue.toString() );
		}
	}

	/**
	 * The JSON text written so far.
	 */
	@Override
	public String toString() {
		try {
			mGenerator.flush();
		} catch ( IOException e ) {
			throw( new IllegalStateException( e ) );
		}
		return( mWriter.toString() );
	}
}
