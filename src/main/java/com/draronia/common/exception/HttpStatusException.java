/*
 * A ServiceException with a public statusCode field that the constructor leaves at 0.
 */
package com.draronia.common.exception;

public class HttpStatusException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public int statusCode;

	public HttpStatusException(String message) {
		super(message);
	}
}
