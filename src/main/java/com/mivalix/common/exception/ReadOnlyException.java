/*
 * Unchecked exception that forwards any combination of message and cause to RuntimeException
 * through four constructors.
 */
package com.mivalix.common.exception;

public class ReadOnlyException extends RuntimeException {

	private static final long serialVersionUID = 4275357180396529487L;

	public ReadOnlyException() {
		super();
	}

	public ReadOnlyException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	public ReadOnlyException(String aMessage) {
		super(aMessage);
	}

	public ReadOnlyException(Throwable aCause) {
		super(aCause);
	}

}
