/*
 * Merges downloads by URL: the first request for a URL records its callback and starts a
 * background task. Later requests for the same URL, while that task runs, only add their callbacks
 * to the URL's list. The task returns the path FileCacheStore already holds for the URL, or else
 * downloads through HttpUtil and moves the file into that store. When the task finishes, every
 * recorded callback gets onCompleted, and then the URL's list is dropped. Tasks run on a shared
 * pool built in the static initializer.
 */
package com.obrilia.android.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资源文件下载管理, 同一url只启动一个下载任务, 完成后通知所有回调
 */

public class ResourceFileDownloadMgr {

	private static ResourceFileDownloadMgr s_ins = null;

	/**
	 * Lazily creates the single instance; the second null check inside the class lock stops two
	 * threads that both passed the first check from each creating an instance.
	 */
	public static ResourceFileDownloadMgr getInstance() {
		if (s_ins != null)
			return s_ins;
		synchronized (ResourceFileDownloadMgr.class) {
			if (s_ins != null)
				return s_ins;
			s_ins = new ResourceFileDownloadMgr();
			return s_ins;
		}
	}

	ResourceFileDownloadMgr() {

	}
	
	class DownImageCacheNode{
		private ResourceFileDownloadCallback callback;	
		private String url;
		public ResourceFileDownloadCallback getCallback() {
			return callback;
		}
		public void setCallback(ResourceFileDownloadCallback callback) {
			this.callback = callback;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}

	/**
	 * Callbacks waiting on each URL; a non-empty list means a task for that URL has been started
	 * and its onPostExecute has not run yet.
	 */
	private HashMap<String, ArrayList<DownImageCacheNode>> urlImgViewMap = new HashMap<String, ArrayList<DownImageCacheNode>>();

	ArrayList<DownImageCacheNode> getUrlImageDownNodes(String url) {
		return urlImgViewMap.get(url);
	}

	void putUrlImageDownNode(String url, final ResourceFileDownloadCallback callback) {
		DownImageCacheNode cacheNode = new DownImageCacheNode();
		cacheNode.setCallback(callback);
		cacheNode.setUrl(url);
		ArrayList<DownImageCacheNode> imgViewList = urlImgViewMap.get(url);
		if (imgViewList == null) {
			imgViewList = new ArrayList<DownImageCacheNode>();
			urlImgViewMap.put(url, imgViewList);
		}
		imgViewList.add(cacheNode);

	}
	
	void removeAllSameUrl(String url) {
		urlImgViewMap.remove(url);

	}


	static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "File AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Bounded at 1000 tasks: the pool only grows past its 5 core threads, up to 128, once this
	 * queue is full. A submission that finds both full is rejected by the executor.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(1000);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static Executor THREAD_POOL_EXECUTOR;

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	static {
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
				KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
		THREAD_POOL_EXECUTOR = threadPoolExecutor;
	}

	@TargetApi(11)
	public void asyncDownloadResource(final String url, final ResourceFileDownloadCallback callback) {

		if (url != null && callback != null) {            
			ArrayList<DownImageCacheNode> imgViewList = getUrlImageDownNodes(url);

			// No waiting list means no task is running for this URL, so this caller starts one;
			// otherwise the callback is only added and will be notified by the running task.
			if (imgViewList == null || imgViewList.size() <= 0) {
				putUrlImageDownNode(url, callback);
				AsyncTask<String, Integer, Object> task = new AsyncTask<String, Integer, Object>() {
					@Override
					protected Object doInBackground(String... urls) {
						String tmpFileName = FileCacheStore.getCacheFilePathByUrl(url);
						if (!TextUtils.isEmpty(tmpFileName)) {
							return tmpFileName;
						}
						if (isCancelled()) {
							return null;
						}

						if (TextUtils.isEmpty(url)) {
							return null;
						} else {
							try {
								return loadImage();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					private String loadImage() {						
						// The task itself is handed to HttpUtil; a non-null path is moved into
						// FileCacheStore under this URL, while a null path skips the move and
						// becomes the result.
						String tmpFileName=HttpUtil.syncRequestResource2File(url, this);
						if (tmpFileName != null) {						
							FileCacheStore.migrateFile(tmpFileName, url);
						}
						return tmpFileName;
					}

					@Override
					protected void onPostExecute(Object result) {
						try {
							onResultBitmap();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						removeAllSameUrl(url);
					}

					void onResultBitmap() {
						ArrayList<DownImageCacheNode> imgViewList = getUrlImageDownNodes(url);
						if (imgViewList == null)
							return;
						for (DownImageCacheNode cacheNode : imgViewList) {
							ResourceFileDownloadCallback callback = cacheNode.getCallback();
							if (callback != null) {
								callback.onCompleted();
							}
						}
					}
				};
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(THREAD_POOL_EXECUTOR, url);
				} else {
					task.execute(url);
				}

			}else{
				putUrlImageDownNode(url, callback);
			}             
		}

	}

	

}
