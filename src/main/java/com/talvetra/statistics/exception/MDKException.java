/*
 * Checked exception carrying an error code and a message; getMessage joins them, so code 40105
 * with text m yields "40105 m".
 */
package com.talvetra.statistics.exception;

public class MDKException extends Exception {
	private int errorCode;// 异常Code
	private String errorMessage;// 异常说明
	/**
	 * Holds the same object passed to super as the cause; it stays null for the code-and-message
	 * constructor.
	 */
	private Throwable throwable;// 由该异常抛出的异常

	public MDKException(int ecode, String emsg) {
		super();
		this.errorCode = ecode;
		this.errorMessage = emsg;
	}

	public MDKException(int ecode, String emsg, Throwable throwable) {
		super(throwable);
		this.throwable = throwable;
		this.errorCode = ecode;
		this.errorMessage = emsg;
	}

	/**
	 * The no-argument and cause-only forms default to CLIENT_OTHER with EMSG_UNKNOWN.
	 */
	public MDKException() {
		super();
		this.errorCode = MDKError.CLIENT_OTHER;
		this.errorMessage = MDKError.EMSG_UNKNOWN;
	}

	public MDKException(Throwable throwable) {
		super(throwable);
		this.throwable = throwable;
		this.errorCode = MDKError.CLIENT_OTHER;
		this.errorMessage = MDKError.EMSG_UNKNOWN;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		return errorCode + " " + errorMessage;
	}

	public Throwable getThrowable() {
		return throwable;
	}
	
}
