/*
 * Unchecked exception offering only the no-argument and message-only RuntimeException
 * constructors, with no cause form.
 */
package com.mivalix.common.exception;

public class ObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 5610201519358972404L;

	public ObjectNotFoundException() {
		super();
	}

	public ObjectNotFoundException(String message) {
		super(message);
	}	
}
