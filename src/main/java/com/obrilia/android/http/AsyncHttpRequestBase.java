/*
 * Shared base for the async HTTP request classes: it holds the failure codes, a process-wide
 * session tag, a static cached thread pool, a main-thread Handler and the global extra headers.
 * Each request may carry its own session tag. checkSessionTag compares it with the global one, and
 * callbacks use that check to drop responses for a changed session or a cancelled request.
 * buildUrl joins getUrl(), optional getExtraUrlParam() entries and the caller's parameters into
 * the final query string.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncHttpRequestBase 
{

	
	
	public static final int FAILTYPE_CLIENT_REQPARAM = -100;
	public static final int FAILTYPE_CLIENT_CREATETHREAD = -101;
	
	
	public static final int FAILTYPE_NETFAIL = -150;
	public static final int FAILTYPE_JSON_EXCEPTION = -200;
	
	public static final int FAILTYPE_DISKFAIL = -151;
	
	public static final int FAILTYPE_SERVER_FAIL = -180;
	public static final int FAILTYPE_SERVER_UNREACHABLE = -190;
	
	
	/**
	 * This tag is shared by the whole process. While it is null, every request that carries its
	 * own tag fails checkSessionTag.
	 */
	private static String gSessionValidTag = null;
	
	/****
	 * 全局的会话标签
	 * 
	 * @param sessionValidTag
	 */
	public static void setGlobalSessionValidTag(String sessionValidTag)
	{
		gSessionValidTag = sessionValidTag;
	}
	public static String getGlobalSessionValidTag()
	{
		return gSessionValidTag;
	}
	
	public static enum EFailType
	{
		EFAILTYPE_SYS((int)0),
		
		
		EFAILTYPE_APP((int)1);
		
		int val;
		EFailType(int val)
		{
			this.val = val;
		}
	}
	
	private String sessionTag = null;//for a session
	
	
	
	/**
	 * Static, so requests of every subclass share one pool. It reuses idle threads and creates new
	 * ones when none is free.
	 */
	protected static ExecutorService mThreadPool = Executors.newCachedThreadPool();
	
	protected Handler mHandler = null;
	protected HttpProgressCallback mCallback = null;
	
	protected Context mContext=null;
	public static Map<String, String> gExtraHeader;
	
	/***
	 * 设置全局的http headers
	 * 
	 * @param header
	 */
	public static void setExtraHeader(Map<String, String> header){
		gExtraHeader = header;
	}
	
	/**
	 * 额外的http headers，默认为null
	 */
	public Map<String, String> getExtraHeader(){
		return null;
	}
	
	
	AsyncHttpRequestBase(Context context)
	{
	
		this.mContext = context;
		if(mContext!=null)
		{
			// Both branches bind the Handler to the main looper, so posted callbacks run on the UI
			// thread.
			mHandler = new Handler(mContext.getMainLooper());
		}
		else
		{
			mHandler = new Handler(Looper.getMainLooper());
		}
		
	}
	
	/****
	 * 
	 * 本次请求的会话标签
	 * 返回时会与全局有效的会话标签进行验证
	 * 如果返回的时候会话标签不匹配，则请求返回结果不予处理
	 */
	public String getSessionTag()
	{
		return sessionTag;
	}
	
	/***
	 * 
	 * 设置本次请求的会话标签，以此来标识请求是否被取消
	 * 
	 * @param sessionTag
	 */
	public void setSessionTag(String sessionTag)
	{
		
		this.sessionTag = sessionTag;
		
	}
	
	/***
	 * 检查会话标签的有效性
	 * 如果指定了当前逻辑会话的标签 ，则必须和当前有效的会话标签一致
	 * 否则判定当前逻辑会话为过时请求，从而使请求没有时效性
	 */
	public boolean checkSessionTag()
	{
		// Worked cases: own tag null or empty gives true; own tag set with global null gives
		// false; own "a" with global "a" gives true, and with global "b" gives false.
		if(TextUtils.isEmpty(this.getSessionTag()))
		{
		
			return true;
		}
		
		if(this.getGlobalSessionValidTag()==null)
		{
			
			return false;
		}
		if(this.getGlobalSessionValidTag().equals(this.getSessionTag()))
		{
			return true;
		}
		return false;
		
	}
	
	/****
	 * 调用cancel将会话标签设置为新的随机标签，视为取消本次会话
	 */
	public void cancel()
	{
		// A fresh random UUID differs from the global tag, so later checkSessionTag calls fail and
		// pending results are discarded. processCanceled and processFinish then run in separate
		// trys, so a throw in one does not skip the other.
		this.setSessionTag(UUID.randomUUID().toString());
		try
		{
			processCanceled();
		}
		catch(Exception e)
		{
			AZusLog.w("AZusHttp", e);
		}
		catch(Throwable e)
		{
			AZusLog.w("AZusHttp", e);
		}
		try
		{
			processFinish();
		}
		catch(Exception e)
		{
			AZusLog.w("AZusHttp", e);
		}
		catch(Throwable e)
		{
			AZusLog.w("AZusHttp", e);
		}
	}
	
	protected String buildUrl(RequestParams params)throws Exception
	{
		String refUrl=getUrl();
		if(refUrl==null)
		{
			throw new Exception("not sepcified url");
		}
		// Example: " /p " is trimmed to "/p" and becomes "/p?"; "/p?a=1" becomes "/p?a=1&";
		// "/p?a=1&" is left as it is.
		refUrl = refUrl.trim();
		StringBuffer refUrlBuf = new StringBuffer(refUrl);
		
		//url中没有问号时补上，否则用&连接后续参数
		if(-1==refUrl.indexOf('?'))
		{
			refUrlBuf.append("?");
		}
		else
		{
			if(!refUrl.endsWith("&"))
			{
				refUrlBuf.append("&");
			}
		}
		
		Map <String,String> addedParam = getExtraUrlParam();
		// Without extra params, the caller's params follow the separator directly. With them, the
		// result is the URL, separator, extras, then "&" and the caller's params.
		if(addedParam==null)
		{
			if(params!=null)
			{
				refUrlBuf.append(params.toString());
			}
			return refUrlBuf.toString();
		}
		
		RequestParams commParam = new RequestParams(addedParam);
		
		refUrlBuf.append(commParam.toString());
		if(params!=null)
		{
			refUrlBuf.append("&");
			refUrlBuf.append(params.toString());
		}
		
		return refUrlBuf.toString();
	}
	
	
	public abstract void launchProgress();
	
	public abstract void publishProgress(long l1 , long l2);
	
	/**
	 * Three-argument form used by the plain subclass; the JSON subclass declares its own abstract
	 * four-argument overload.
	 */
	public void processFailed(EFailType type,int resultCode, String errMsg)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("url=").append(this.getUrl()).append(" , ");
		sb.append("resultCode=").append(resultCode);
		sb.append(",errMsg=").append(errMsg);
		
	}

	public abstract void processCanceled();
	
	public void processFinish()
	{
		synchronized(this)
		{
			this.notify();
		}
	}
	
	
	public Map <String,String> getExtraUrlParam()
	{
		return null;
	}
	public abstract String getUrl();
	
	
	
}
