/*
 * Unchecked exception built only from a message string, which it passes unchanged to
 * RuntimeException.
 */
package com.mivalix.common.exception;

public class ImportRowException extends RuntimeException {
	
	private static final long serialVersionUID = 7091700344182424650L;

	public ImportRowException(String aHTMLFormattedException) {
		super(aHTMLFormattedException);
	}
}
