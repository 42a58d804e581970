/*
 * Unchecked exception that adds no state; each of its four constructors forwards an optional
 * message and cause unchanged to RuntimeException.
 */
package com.mivalix.common.exception;

public class MissingDirectoryException extends RuntimeException {

	private static final long serialVersionUID = 4275357180396529487L;

	public MissingDirectoryException() {
		super();
	}

	public MissingDirectoryException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	public MissingDirectoryException(String aMessage) {
		super(aMessage);
	}

	public MissingDirectoryException(Throwable aCause) {
		super(aCause);
	}

}
