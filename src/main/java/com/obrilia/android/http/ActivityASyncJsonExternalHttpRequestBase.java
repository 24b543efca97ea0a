/*
 * Base for JSON requests to outside sites: the first instance puts a User-Agent entry in the
 * shared header map, and no extra URL parameters are added.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.core.ApplicationHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ActivityASyncJsonExternalHttpRequestBase extends ActivityASyncJsonHttpRequestBase 
{
	
	
	
	public ActivityASyncJsonExternalHttpRequestBase(Context context)
	{	
		super(context);
		// Only a null map is replaced, so a map already installed through setExtraHeader keeps its
		// contents.
		if(gExtraHeader==null)
		{
			gExtraHeader = new ConcurrentHashMap<String, String>();
			gExtraHeader.put("User-Agent", ApplicationHelper.getUserAgent());
		}
	}

	
	
	
	public Map <String,String> getExtraUrlParam()
	{
		//外部网站请求不传参数
		return null;
	}
	
}
