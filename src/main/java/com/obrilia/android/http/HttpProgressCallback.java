/*
 * Adds a cancel flag and progress reporting to the base callback events.
 */
package com.obrilia.android.http;

public interface HttpProgressCallback extends HttpCallback
{
	
	
	
	
	
	
	void setCanceled(boolean bVal);

	void progressPublish(long total, long readSize);
	
}
