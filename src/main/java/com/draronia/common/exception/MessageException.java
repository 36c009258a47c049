/*
 * A ServiceException subtype built from a message alone; code and body stay unset.
 */
package com.draronia.common.exception;

public class MessageException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}
}
