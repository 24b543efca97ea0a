/*
 * Controls a data sync process, with start, stop and force calls and switches for the enabled and
 * background modes.
 */
package com.braranor.sollezo.bizlogicservice;

public interface SyncService {

	public void startSync();

	public void setSyncEnabled(boolean enabled_workaround);

	public void stopSync();
	
	public void setBackgroundSync(boolean bSync);

	public void forceSync();

}
