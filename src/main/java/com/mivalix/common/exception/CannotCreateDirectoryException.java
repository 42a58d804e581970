/*
 * Unchecked exception that adds no state or behaviour of its own; its four constructors pass an
 * optional message and cause straight to RuntimeException.
 */
package com.mivalix.common.exception;

public class CannotCreateDirectoryException extends RuntimeException {

	private static final long serialVersionUID = 4275357180396529487L;

	public CannotCreateDirectoryException() {
		super();
	}

	public CannotCreateDirectoryException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	public CannotCreateDirectoryException(String aMessage) {
		super(aMessage);
	}

	public CannotCreateDirectoryException(Throwable aCause) {
		super(aCause);
	}

}
