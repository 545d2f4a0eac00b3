package com.rallabex.photof.parser;

/**
 * The outcome of a request to the server: whether it succeeded, the error text or the body.
 */
public class ServerResponse {

	private boolean success;
	private String errorMessage;
	private String responseString;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	/**
	 * Null until setResponseString is called, including when a request failed before any body was
	 * set.
	 */
	public String getResponseString() {
		return responseString;
	}
}
