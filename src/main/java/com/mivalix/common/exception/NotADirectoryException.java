/*
 * Unchecked exception with no fields beyond its serial version; its constructors mirror the four
 * RuntimeException forms of message and cause.
 */
package com.mivalix.common.exception;

public class NotADirectoryException extends RuntimeException {

	private static final long serialVersionUID = 4275357180396529487L;

	public NotADirectoryException() {
		super();
	}

	public NotADirectoryException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	public NotADirectoryException(String aMessage) {
		super(aMessage);
	}

	public NotADirectoryException(Throwable aCause) {
		super(aCause);
	}

}
