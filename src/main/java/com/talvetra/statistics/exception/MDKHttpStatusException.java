/*
 * Network failure with code CLIENT_NET that appends the HTTP status to the message, for example
 * "40200 <message>(503)".
 */
package com.talvetra.statistics.exception;

public class MDKHttpStatusException extends MDKException {
	private int statusCode;

	public MDKHttpStatusException(int statusCode) {
		super(MDKError.CLIENT_NET, "网络请求失败，请稍后再试");
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getMessage() {
		return super.getMessage() + "(" + statusCode + ")";
	}

}
