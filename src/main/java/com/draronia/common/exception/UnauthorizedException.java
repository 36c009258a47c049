/*
 * A ServiceException subtype built from a message, so callers can catch it on its own.
 */
package com.draronia.common.exception;

public class UnauthorizedException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String message) {
		super(message);
	}
}
