/*
 * A ServiceException subtype built from a message; code stays 0 and body null.
 */
package com.draronia.common.exception;

public class ServerException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
