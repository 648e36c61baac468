/*
 * Base for checked exceptions that skip stack capture: fillInStackTrace returns at once, so
 * instances carry no stack frames and construction avoids walking the stack.
 */
package com.evrolia.hdt.shared.utils;

/**
 * A TracelessException is an Exception whose stack trace is always empty.
 */
public abstract class TracelessException extends Exception {

	private static final long serialVersionUID = 2753034684349016445L;

	public TracelessException(String message, Throwable cause) {
		super(message, cause);
	}

	public TracelessException(String message) {
		super(message);
	}

	public TracelessException() {
		super();
	}

	public TracelessException(Throwable cause) {
		super(cause);
	}

	protected TracelessException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	@Override
	public final synchronized Throwable fillInStackTrace() {
		return this;
	}
}
