/*
 * Callback events for one HTTP exchange: start, response body with or without header fields, a
 * server failure code, and a cancellation query.
 */
package com.obrilia.android.http;

import java.util.List;
import java.util.Map;

public interface HttpCallback
{

	public void startProgress();

	public void interpret(byte[] arrData);
	
	public void interpret(byte[] arrData, Map <String,List<String>> fields);
	
	public void serverFail(int httpCode);
	
	public boolean isCanceled();
	
}
