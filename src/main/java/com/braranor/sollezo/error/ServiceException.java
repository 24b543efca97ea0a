/*
 * A checked exception with no message or cause, so only its type signals the failure.
 */
package com.braranor.sollezo.error;

public class ServiceException extends Exception {
	public ServiceException() {
		super();
	}
}
