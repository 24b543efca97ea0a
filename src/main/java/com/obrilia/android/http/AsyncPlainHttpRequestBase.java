/*
 * Same request flow as the JSON base, except the raw response bytes go to processResult without
 * any decoding. Requests are built on the calling thread and submitted to the shared pool. Every
 * callback event is posted to the main-thread Handler and checks the session tag before calling
 * subclass hooks, whose exceptions are logged, not propagated. processFinish is overridden to do
 * nothing, so no waiting thread is notified.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.util.AZusLog;

import java.util.List;
import java.util.Map;

public abstract class AsyncPlainHttpRequestBase extends AsyncHttpRequestBase 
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
						if(!checkSessionTag())
						{
							return;
						}
						launchProgress();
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
		public void interpret(byte[] arrData) 
		{
			final byte []data = arrData;
			
			
			
			// Only null counts as failure here; an empty array still goes to processResult.
			// Failure is reported as EFAILTYPE_SYS with FAILTYPE_NETFAIL (-150).
			if(data==null)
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
							processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_NETFAIL, "系统错误");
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
							// The same array reference received by interpret is handed on, not a
							// copy.
							processResult(data);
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

		@Override
		public void interpret(byte[] arrData, Map<String,List<String>> fields) 
		{
			
			// Header fields are dropped; only the body reaches processResult.
			interpret(arrData);
		}

		
		@Override
		public void serverFail(final int httpCode) 
		{
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					// Unlike the JSON base, serverFail here checks the session tag, so a cancelled
					// request gets no failure callback.
					if(!checkSessionTag())
					{
						return;
					}		
					try
					{
						processFailed(EFailType.EFAILTYPE_APP,httpCode, "系统错误");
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
	
	public AsyncPlainHttpRequestBase(Context context)
	{	
		super(context);
		
		// Each instance gets its own callback, so cancel() marks only this request.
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

	/**
	 * An empty override that replaces the base notify. Cancel, failure and success paths still
	 * call it, so a subclass can override it to react to completion.
	 */
	@Override
	public void processFinish()
	{
		
		
	}
	
	
	
	public abstract void processResult(byte[] arrData);
	@Override
	public void processCanceled()
	{
		
	}
	/****
	 * 调用cancel将会话标签设置为新的随机标签，视为取消本次会话
	 */
	@Override
	public void cancel()
	{
		// The flag is set before super.cancel() replaces the session tag and calls
		// processCanceled.
		mCallback.setCanceled(true);
		super.cancel();
	}
	
	
	public void aGet(RequestParams params)
	{
		
		
		try
		{
			// Parameters go into the query string. A URL or submit error is reported at once on
			// the caller's thread, with no tag check, as FAILTYPE_CLIENT_CREATETHREAD (-101).
			String finalUrl = buildUrl(params);
			mThreadPool.execute(new HttpRequestGet(getUrl(),finalUrl,mCallback, gExtraHeader));		
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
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
			// The URL carries only the separator and any extra params; params are passed to
			// HttpRequestPost.
			String finalUrl = buildUrl(null);

			mThreadPool.execute(new HttpRequestPost(getUrl(),finalUrl,mCallback, gExtraHeader, params));
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try
			{
			
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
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
	
	
	public void aPostFile(String filePath,String fileName,Map <String,String> extraParam)
	{
		
		try
		{
			String finalUrl = buildUrl(null);
			// The file is added under the fixed field name "uploadfile", passing filePath and then
			// fileName to RequestParams.put.
			RequestParams options = new RequestParams(extraParam);
			options.put("uploadfile", filePath,fileName);
			
			mThreadPool.execute(new HttpRequestPost(getUrl(),finalUrl,mCallback,gExtraHeader, options));					
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			try
			{
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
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
