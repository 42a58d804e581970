package org.json;

/**
 * Stand-in for org.json.JSONException (JSON in Java) in the form this project calls it: the checked
 * exception of the org.json stand-ins.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException( String aMessage ) {
		super( aMessage );
	}

	public JSONException( Throwable aCause ) {
		super( aCause.getMessage(), aCause );
	}
}
