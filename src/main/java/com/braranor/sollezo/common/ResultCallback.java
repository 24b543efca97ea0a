package com.braranor.sollezo.common;

/**
 * Receives the outcome of work run elsewhere (see proxy.ThreadProxy): the value it returned, or
 * what it threw.
 */
public interface ResultCallback<T> {

	void onResult(T result);

	/**
	 * Takes a Throwable, so an Error can arrive here as well as an exception.
	 */
	void onError(Throwable error);
}
