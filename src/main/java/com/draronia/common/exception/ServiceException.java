/*
 * The unchecked base of these service errors; the message-only constructor leaves body null, and
 * neither constructor sets code, which stays 0.
 */
package com.draronia.common.exception;

/**
 * 服务器返回错误时抛出，message 为服务器给出的提示，code 为状态码。
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public int code;

	public String body;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, String body) {
		super(message);
		this.body = body;
	}
}
