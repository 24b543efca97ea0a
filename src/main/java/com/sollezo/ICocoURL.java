/*
 * Supplies the default gate and the currently active HTTP URLs.
 */
package com.sollezo;

public interface ICocoURL {
	public String getDefaultGateHttpURL();
	public String getActiveHttpURL();
}
