/*
 * An HttpStatusException subtype, so catching HTTP status errors catches it too.
 */
package com.draronia.common.exception;

public class DataExcepton extends HttpStatusException {

	private static final long serialVersionUID = 1L;

	public DataExcepton(String message) {
		super(message);
	}
}
