/*
 * A ServiceException with an extra public status field, 0 unless assigned.
 */
package com.draronia.common.exception;

public class ApiException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public int status;

	public ApiException(String message) {
		super(message);
	}
}
