/*
 * Resource-request base for outside sites: the first instance installs a shared header map holding
 * the User-Agent, and no extra URL parameters are added.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.core.ApplicationHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 外部网站资源网络请求基类
 */
public abstract class ExternalResourceAsyncHttpRequest extends ResourceAsyncHttpRequestBase 
{
	
	
	
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	ExternalResourceAsyncHttpRequest(Context context)
	{
		
		super(context);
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
