/*
 * Marks any object that exposes a long row id, the type that RowListenerManager registers.
 */
package com.braranor.sollezo.bizlogicservice;

public interface RowHolder {
	public long getRowid();

}
