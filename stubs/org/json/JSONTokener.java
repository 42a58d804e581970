package org.json;

/**
 * Stand-in for org.json.JSONTokener (JSON in Java) in the form this project calls it: it only holds
 * the text that new JSONObject( JSONTokener ) parses.
 */
public class JSONTokener {

	String mText;

	public JSONTokener( String aText ) {
		mText = aText;
	}
}
