/*
 * Runs JSON HTTP requests on the shared thread pool and delivers their outcome to subclasses on
 * the main thread. aGet, aPost and aPostFile build the URL on the calling thread and submit a
 * request object, which is given mCallback, to mThreadPool. Each callback event is posted to
 * mHandler, and most of them first check the session tag, so a cancelled or stale session gets no
 * callback. A parsed body goes to processResult and a missing or unparsable one to processFailed;
 * processFinish then calls notify on this object.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.util.AZusLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ActivityASyncJsonHttpRequestBase extends AsyncHttpRequestBase
{

	class HttpProgressCallbackImpl implements HttpProgressCallback
	{
		/**
		 * Set true by cancel() and read through isCanceled by whatever holds this callback.
		 */
		private boolean bCanceled = false;
		
		
		
		@Override
		public void setCanceled(boolean bVal) {
			bCanceled = bVal;
		}
		
		
		@Override
		public void startProgress() 
		{
			mHandler.post(new Runnable(){

				@Override
				public void run() 
				{
					try
					{
						// A failed tag check drops the event silently, so launchProgress never
						// runs for a cancelled or stale session.
						if(!checkSessionTag())
						{
							return;
						}
						launchProgress();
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
			});			
		}

		@Override
		public void progressPublish(final long readSize,final long fileSize) 
		{
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					try
					{
						if(!checkSessionTag())
						{
							return;
						}
						publishProgress(readSize, fileSize);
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
				
			});
		}

		@Override
		public void interpret(byte []arrData) 
		{
			final byte []data = arrData;
			JSONObject json=null;
			
			// These defaults cover a null body: FAILTYPE_NETFAIL (-150) with "connect fail". A
			// decoding or parse error replaces them with FAILTYPE_JSON_EXCEPTION (-200).
			int httperrcode=FAILTYPE_NETFAIL;
			String errMsg="connect fail";
			if(data!=null)
			{
				try
				{
					// An empty array decodes to an empty string, which JSONObject rejects, so it
					// takes the JSON-failure path, as does any body that is not a JSON object.
					String tempResult = new String(data,"UTF-8");
					json = new JSONObject(tempResult);
				}
				catch(Exception e)
				{
					AZusLog.w("AZusHttp", e);
					httperrcode=FAILTYPE_JSON_EXCEPTION;
					errMsg="not validate json";
					json = null;
				}
			}
			// Copied into final locals because the anonymous Runnables below can only capture
			// final values.
			final int httperrcode2 = httperrcode;
			final String msg = errMsg;
			final JSONObject jsonObj = json;
			{
				
				if(json==null)
				{						
					// On the failure path the tag check returns before both processFailed and
					// processFinish, so a stale session receives neither.
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							try
							{
								if(!checkSessionTag())
								{
									return;
								}
								processFailed(EFailType.EFAILTYPE_SYS,httperrcode2, msg, null);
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
					});
				}
				else
				{
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							if(!checkSessionTag())
							{
								return;
							}
							try
							{
								// processResult and processFinish each have their own try, so
								// processFinish still runs if the subclass throws.
								processResult(jsonObj);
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
					});					
				}
			}
		}

		@Override
		public void interpret(byte[] arrData, Map <String,List<String>> fields) 
		{
			
			// Response header fields are ignored, so only the body decides the outcome.
			interpret(arrData);
		}

		
		@Override
		public void serverFail(final int httpCode) 
		{
			// Unlike the other events, this one skips checkSessionTag, so processFailed with
			// EFAILTYPE_APP and the HTTP code still runs after cancel.
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					try
					{
						processFailed(EFailType.EFAILTYPE_APP,httpCode, "系统错误", null);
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
				
			});
		}

		@Override
		public boolean isCanceled() 
		{
			return bCanceled;
		}

	}
	
	public ActivityASyncJsonHttpRequestBase(Context context)
	{	
		super(context);
		
		// Each instance gets its own callback, so cancelling one request sets only that request's
		// bCanceled.
		mCallback =  new HttpProgressCallbackImpl();
	}
	
	@Override
	public void launchProgress() 
	{
		
	}

	@Override
	public void publishProgress(long l1, long l2) 
	{
		
	}

	
	
	public void processFinish()
	{
		// The monitor must be held here because notify throws IllegalMonitorStateException
		// otherwise. It wakes one thread waiting on this object and does nothing if none waits.
		synchronized(this)
		{
			this.notify();
		}
	}
	
	
	public abstract void processFailed(EFailType type,int resultCode, String errMsg,JSONObject json);
	public abstract void processResult(JSONObject json);	
	public void processCanceled()
	{
		
	}
	
	/****
	 * 调用cancel将会话标签设置为新的随机标签，视为取消本次会话
	 */
	@Override
	public void cancel()
	{
		// The flag is set first. super.cancel() then swaps in a random session tag and runs
		// processCanceled and processFinish on the caller's thread.
		mCallback.setCanceled(true);
		super.cancel();
	}
	
	
	public void aGet(RequestParams params)
	{
		
		
		// Parameters go into the query string. Any exception from building the URL or submitting
		// the task is reported at once on the calling thread as EFAILTYPE_SYS with
		// FAILTYPE_CLIENT_CREATETHREAD (-101), with no tag check, and processFinish follows.
		try
		{
			String finalUrl = buildUrl(params);
			mThreadPool.execute(new HttpRequestGet(getUrl(),finalUrl,mCallback, gExtraHeader));		
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误", null);
				this.processFinish();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
			
		}
	}
	
	
	public void aPost(RequestParams params)
	{
		
		
		try
		{
			// Passing null leaves the URL with only the separator and any getExtraUrlParam
			// entries; params are passed to HttpRequestPost instead.
			String finalUrl = buildUrl(null);

			mThreadPool.execute(new HttpRequestPost(getUrl(),finalUrl,mCallback, gExtraHeader, params));
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
			
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误", null);
				this.processFinish();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	public void aPost(JSONObject json)
	{
		
		
		try
		{
			String finalUrl = buildUrl(null);

			// Same flow as the form POST, except the JSON object itself is passed to
			// HttpRequestJsonPost.
			mThreadPool.execute(new HttpRequestJsonPost(getUrl(),finalUrl,mCallback, gExtraHeader, json));
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
			
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误", null);
				this.processFinish();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public void aPostFile(String fileForm,String fileName,String filePath,Map <String,String> extraParam)
	{
		
		try
		{
			String finalUrl = buildUrl(null);
			// extraParam seeds the form fields, and the file is added under the field name
			// fileForm, passing fileName and then filePath.
			RequestParams options = new RequestParams(extraParam);
			options.put(fileForm, fileName,filePath);
			
			mThreadPool.execute(new HttpRequestPost(getUrl(),finalUrl,mCallback,gExtraHeader, options));					
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			try
			{
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误", null);
				this.processFinish();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
}
