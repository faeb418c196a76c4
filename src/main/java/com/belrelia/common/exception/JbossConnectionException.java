/*
 * Checked exception that records the url and username of a failed connection attempt alongside the
 * usual message and cause.
 */
package com.belrelia.common.exception;

public class JbossConnectionException extends Exception {

	private String url;
	private String username;

	/**
	 * The no-argument form leaves url and username null, so both getters return null for it.
	 */
	public JbossConnectionException() {
		super();
	}

	public JbossConnectionException(String url, String username, String message) {
		super(message);
		this.url = url;
		this.username = username;
	}

	public JbossConnectionException(String url, String username, Throwable cause) {
		super(cause);
		this.url = url;
		this.username = username;
	}

	public JbossConnectionException(String url, String username, String message, Throwable cause) {
		super(message, cause);
		this.url = url;
		this.username = username;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}
}
