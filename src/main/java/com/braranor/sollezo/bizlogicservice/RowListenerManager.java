/*
 * Declares a store of RowHolder listeners that can be added, removed or cleared; ServiceRegistry
 * backs it with RetryManager.
 */
package com.braranor.sollezo.bizlogicservice;

public interface RowListenerManager {

	public void clearListeners();

	public void addListener(RowHolder rowHolder);

	public void removeListener(RowHolder handler);




}
