/*
 * A ServiceException subtype built from a message; code stays 0 and body null.
 */
package com.draronia.common.exception;

public class ResponseException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}
}
