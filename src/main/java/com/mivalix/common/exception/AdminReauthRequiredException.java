/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.mivalix.common.exception;

public class AdminReauthRequiredException extends RuntimeException {

	private static final long serialVersionUID = -8169466352009725150L;

}
