/*
 * Runs resource downloads so that concurrent requests for the same URL share one network fetch and
 * all receive its outcome. aGet registers the request under getUrl() in the shared
 * ResourceAsyncHttpUrlManager map while holding its lock. Only the request that finds no list for
 * that URL submits an HttpRequestGet to mThreadPool, with an HttpProgressCallbackImpl2. That
 * callback fans progress, results, failures and cancellation out to every registered request on
 * mHandler, removing the URL's entry before delivering. HttpProgressCallbackImpl, installed as
 * mCallback, serves one request and holds the per-request cancel flag. Downloaded files are
 * migrated into the URL's cache, and a 304 reply reuses the cached file.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 针对资源对象的Http请求的基类
 * </p>
 * <p>
 * Description: 同一个Url的多个请求只会发起一次下载，结果会分发给所有的请求。
 * </p>
 */
public abstract class ResourceAsyncHttpRequestBase extends AsyncHttpRequestBase {

	/**
	 * 当前Request是否已经被cancel操作调用
	 */
	private boolean Canceled = false;

	/**
	 * Installs the single-request callback so that mCallback is non-null from construction;
	 * cancel() relies on this.
	 */
	public ResourceAsyncHttpRequestBase(Context context) {
		super(context);
		mCallback = new HttpProgressCallbackImpl();
	}

	/**
	 * 处理请求的结果
	 * 
	 * @param phototPath
	 *            结果文件的路径
	 */
	abstract public void processResult(String phototPath);

	/**
	 * 
	 * 传入的callback不为空时替换现有的callback
	 * 
	 * @param callback
	 */
	public void setCallback(HttpProgressCallback callback) {
		// A null argument is ignored, so mCallback stays non-null for cancel().
		if (callback != null) {
			mCallback = callback;
		}
	}

	/**
	 * HttpProgressCallbackImpl2.isCanceled polls this flag on every request sharing the URL to
	 * decide whether the shared download stops.
	 */
	public boolean isCanceled() {
		return this.Canceled;
	}

	@Override
	public void cancel() {
		// The flag is set before super.cancel() and is never reset, so a canceled request keeps
		// counting as canceled for its URL.
		this.Canceled = true;
		mCallback.setCanceled(true);
		super.cancel();
	}

	/**
	 * 使用默认的方式发送GET的异步请求
	 * 
	 * @param params
	 */
	public void aGet(RequestParams params) {
		// Defaults isCycle to false.
		aGet(params, false);
	}

	/**
	 * 重载aGet函数，其请求方式为GET
	 * 
	 * @param params
	 * @param isCycle
	 */
	public void aGet(RequestParams params, boolean isCycle) {
		try {
			// The URL built from params is the one fetched, while getUrl() is the key under which
			// requests are grouped in the manager.
			String url = buildUrl(params);
			HttpProgressCallbackImpl2 callback = new HttpProgressCallbackImpl2();
			// 如果url不存在，我们不需要进入访问的流程。
			if (!TextUtils.isEmpty(url) && url.startsWith("http")) {

				// 启动线程处理请求
				ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
				try {
					// The lookup and the registration happen under one lock, so only one caller
					// per URL sees an empty list. For example, A finds nothing, registers and
					// submits; B then finds [A], becomes [A, B] and returns without a fetch.
					ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
							.getInstance().getUrlFileDownNodes(this.getUrl());
					if (map != null && map.size() > 0) {// 如果存在
						ResourceAsyncHttpUrlManager.getInstance()
								.putUrlFileDownNode(this.getUrl(), this);
						// The joining request gets its result from the first request's fan-out;
						// the finally block still releases the lock.
						return;
					} else {// 先放进去，为了防止一个线程进去两次。
						// Registering before unlocking makes any concurrent aGet for this URL see
						// a non-empty list and join instead of fetching.
						ResourceAsyncHttpUrlManager.getInstance()
								.putUrlFileDownNode(this.getUrl(), this);
					}
				} finally {
					ResourceAsyncHttpUrlManager.getInstance().getLock()
							.unlock();
				}

				// Submitted after the lock is released, so the worker never runs while holding it.
				mThreadPool.execute(new HttpRequestGet(this.getUrl(), url,
						callback, gExtraHeader, true, isCycle));

			} else {
				// When the built URL is empty or does not start with "http", no fetch happens and
				// getUrl() itself is handed to processResult as the result path.
				processResult(this.getUrl());
				processFinish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Any exception while building or registering ends the request as a system failure
				// with code -101, then finish.
				processFailed(EFailType.EFAILTYPE_SYS, -101, "系统错误");
				processFinish();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * 将下载好的文件迁移到url对应的缓存中
	 * 
	 * @param filePath
	 * @param url
	 * @return 迁移后的文件路径
	 */
	protected String doMigrateFile(String filePath, String url) {
		// The returned path, not the downloaded one, is what processResult receives.
		return FileCacheStore.migrateFile(filePath, url);
	}

	/**
	 * <p>
	 * Title: HttpProgressCallbackImpl
	 * </p>
	 * <p>
	 * Description: 只处理当前这一个请求的callback
	 * </p>
	 */
	class HttpProgressCallbackImpl implements HttpProgressCallback {

		/**
		 * Set through setCanceled from the outer cancel().
		 */
		private boolean bCanceled = false;

		@Override
		public void setCanceled(boolean canceled) {
			bCanceled = canceled;
		}

		@Override
		public boolean isCanceled() {
			return bCanceled;
		}

		@Override
		public void startProgress() {
			// Every hook is posted to mHandler, so subclass code runs on the handler's thread
			// rather than the download thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						launchProgress();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void progressPublish(final long downedSize, final long fileSize) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						publishProgress(downedSize, fileSize);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void interpret(final byte[] result) {
			try {
				// A null result means no file: it reports failure -150 and then finishes, each in
				// its own try so that finish runs even if the failure hook throws.
				if (null == result) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								processFailed(EFailType.EFAILTYPE_SYS, -150,
										"系统错误");
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable e1) {
								e1.printStackTrace();
							}

							try {
								processFinish();
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// The bytes are read as the downloaded file's path, decoded with the platform
					// default charset. The migration runs on the calling thread, before anything
					// is posted.
					String resultPath = new String(result);
					final String tmpResultPath = doMigrateFile(resultPath,
							ResourceAsyncHttpRequestBase.this.getUrl());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Result and finish are guarded separately, so processFinish still
								// runs when processResult throws.
								processResult(tmpResultPath);
							} catch (Exception e1) {
								AZusLog.w("AZusHttp", e1);
							} catch (Throwable e1) {
								AZusLog.w("AZusHttp", e1);
							}
							try {
								processFinish();
							} catch (Exception e1) {
								AZusLog.w("AZusHttp", e1);
							} catch (Throwable e1) {
								AZusLog.w("AZusHttp", e1);
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed migration ends the request as a download that gave no file.
				if (result != null)
					interpret(null);
			}
		}

		@Override
		public void interpret(byte[] result,
				Map<String, List<String>> httpHeader) {
			// Headers are ignored.
			interpret(result);
		}

		@Override
		public void serverFail(final int code) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// A 304 (Not Modified) reply is treated as success, using the file already
						// cached for getUrl().
						if (304 == code) {
							String cachePath = FileCacheStore
									.getCacheFilePath(ResourceAsyncHttpRequestBase.this
											.getUrl());
							processResult(cachePath);
						} else {
							// Any other code becomes an application failure carrying that HTTP
							// code.
							processFailed(EFailType.EFAILTYPE_APP, code,
									"系统错误");
						}
					} catch (Exception e) {
						AZusLog.w("AZusHttp", e);
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
					try {
						// Finish runs after either branch.
						processFinish();
					} catch (Exception e) {
						AZusLog.w("AZusHttp", e);
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
				}
			});
		}
	}

	/**
	 * <p>
	 * Title: HttpProgressCallbackImpl2
	 * </p>
	 * <p>
	 * Description: 把结果分发给同一个url的所有请求
	 * </p>
	 */
	class HttpProgressCallbackImpl2 implements HttpProgressCallback {

		/**
		 * Has no effect, because the shared download's cancel state is derived from the registered
		 * requests in isCanceled.
		 */
		@Override
		public void setCanceled(boolean canceled) {
		}

		/**
		 * Returns true only when every registered request is canceled. With 3 registered and 2
		 * canceled, it returns false and the download continues. With all 3 canceled, it removes
		 * the URL's entry, calls processCanceled on each and returns true.
		 */
		@Override
		public boolean isCanceled() {
			// 一个Url对应多个请求，那么只有所有的请求都回cancel了，才认为是被取消了。
			ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
			try {
				ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
						.getInstance().getUrlFileDownNodes(
								ResourceAsyncHttpRequestBase.this.getUrl());
				int cancelCount = 0;
				if (map != null && map.size() > 0) {
					for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
						if (item.getCallback().isCanceled()) {
							cancelCount++;
						}
					}
					boolean isEqual = cancelCount == map.size();
					if (isEqual) {
						// The entry is removed before notifying, so a later aGet for this URL
						// starts a new download.
						ResourceAsyncHttpUrlManager.getInstance()
								.removeAllSameUrl(
										ResourceAsyncHttpRequestBase.this
												.getUrl());
						for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
							item.getCallback().processCanceled();
						}
					}
					return isEqual;
				}
				// No list means the requests were already served or removed, so the download is
				// reported as canceled.
				return true;
			} finally {
				ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
			}
		}

		@Override
		public void startProgress() {
			// Calls launchProgress on each registered request under the lock. Each call has its
			// own try, so one failure does not skip the others.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
					try {
						ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
								.getInstance().getUrlFileDownNodes(
										ResourceAsyncHttpRequestBase.this
												.getUrl());
						if (map != null && map.size() > 0) {
							for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
								try {
									item.getCallback().launchProgress();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
					} finally {
						ResourceAsyncHttpUrlManager.getInstance().getLock()
								.unlock();
					}
				}
			});
		}

		@Override
		public void progressPublish(final long downedSize, final long fileSize) {
			// Every registered request receives the same byte counts.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
					try {
						ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
								.getInstance().getUrlFileDownNodes(
										ResourceAsyncHttpRequestBase.this
												.getUrl());
						if (map != null && map.size() > 0) {
							for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
								try {
									item.getCallback().publishProgress(
											downedSize, fileSize);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
					} finally {
						ResourceAsyncHttpUrlManager.getInstance().getLock()
								.unlock();
					}
				}
			});
		}

		@Override
		public void interpret(final byte[] result) {
			try {
				if (null == result) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The lock is held while the hooks run. Because ReentrantLock is
							// reentrant, a hook that calls aGet on this thread does not block.
							ResourceAsyncHttpUrlManager.getInstance()
									.getLock().lock();
							try {
								ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
										.getInstance()
										.getUrlFileDownNodes(
												ResourceAsyncHttpRequestBase.this
														.getUrl());
								// When the entry is already gone, for example after all requests
								// were canceled, nothing is delivered.
								if (map != null && map.size() > 0) {
									// The entry is removed from the map, but the local list
									// reference is kept and iterated, so every waiter is still
									// notified.
									ResourceAsyncHttpUrlManager
											.getInstance()
											.removeAllSameUrl(
													ResourceAsyncHttpRequestBase.this
															.getUrl());
									for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
										try {
											item.getCallback()
													.processFailed(
															EFailType.EFAILTYPE_SYS,
															-150, "系统错误");
										} catch (Exception e) {
											e.printStackTrace();
										} catch (Throwable e1) {
											e1.printStackTrace();
										}
										try {
											item.getCallback()
													.processFinish();
										} catch (Exception e) {
											e.printStackTrace();
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								}
							} finally {
								ResourceAsyncHttpUrlManager.getInstance()
										.getLock().unlock();
							}

						}
					});
				} else {
					// The file is migrated once, and that single path is given to every waiting
					// request.
					String resultPath = new String(result);
					final String tmpResultPath = doMigrateFile(resultPath,
							ResourceAsyncHttpRequestBase.this.getUrl());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 由于这里可以同时发送不同的request，所以，运行的时候，要把返回结果给所有的request
							ResourceAsyncHttpUrlManager.getInstance().getLock()
									.lock();
							try {
								ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
										.getInstance()
										.getUrlFileDownNodes(
												ResourceAsyncHttpRequestBase.this
														.getUrl());
								if (map != null && map.size() > 0) {
									ResourceAsyncHttpUrlManager.getInstance()
											.removeAllSameUrl(
													ResourceAsyncHttpRequestBase.this
															.getUrl());
									for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
										try {
											item.getCallback().processResult(
													tmpResultPath);
										} catch (Throwable e1) {
											e1.printStackTrace();
										}
										try {
											item.getCallback().processFinish();
										} catch (Exception e1) {
											AZusLog.w("AZusHttp", e1);
										} catch (Throwable e1) {
											AZusLog.w("AZusHttp", e1);
										}
									}
								}
							} finally {
								ResourceAsyncHttpUrlManager.getInstance()
										.getLock().unlock();
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed migration ends the request as a download that gave no file.
				if (result != null)
					interpret(null);
			}
		}

		@Override
		public void interpret(byte[] result,
				Map<String, List<String>> httpHeader) {
			// Headers are ignored.
			interpret(result);
		}

		@Override
		public void serverFail(final int code) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					// Every waiter receives the cached path for a 304 reply.
					if (304 == code) {
						final String cachePath = FileCacheStore
								.getCacheFilePath(ResourceAsyncHttpRequestBase.this
										.getUrl());
						// 由于这里可以同时发送不同的request，所以，运行的时候，要把返回结果给所有的request
						ResourceAsyncHttpUrlManager.getInstance().getLock()
								.lock();
						try {
							ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
									.getInstance()
									.getUrlFileDownNodes(
											ResourceAsyncHttpRequestBase.this
													.getUrl());
							if (map != null && map.size() > 0) {
								ResourceAsyncHttpUrlManager.getInstance()
										.removeAllSameUrl(
												ResourceAsyncHttpRequestBase.this
														.getUrl());
								for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
									try {
										item.getCallback().processResult(
												cachePath);
									} catch (Throwable e1) {
										e1.printStackTrace();
									}
									try {
										item.getCallback().processFinish();
									} catch (Exception e1) {
										AZusLog.w("AZusHttp", e1);
									} catch (Throwable e1) {
										AZusLog.w("AZusHttp", e1);
									}
								}
							}
						} finally {
							ResourceAsyncHttpUrlManager.getInstance()
									.getLock().unlock();
						}
					} else {
						// 由于这里可以同时发送不同的request，所以，运行的时候，要把返回结果给所有的request
						ResourceAsyncHttpUrlManager.getInstance().getLock()
								.lock();
						try {
							// For other codes, each waiter gets an application failure with the
							// HTTP code, followed by finish.
							ArrayList<ResourceAsyncHttpUrlManager.DownFileCacheNode> map = ResourceAsyncHttpUrlManager
									.getInstance()
									.getUrlFileDownNodes(
											ResourceAsyncHttpRequestBase.this
													.getUrl());
							if (map != null && map.size() > 0) {
								ResourceAsyncHttpUrlManager.getInstance()
										.removeAllSameUrl(
												ResourceAsyncHttpRequestBase.this
														.getUrl());
								for (ResourceAsyncHttpUrlManager.DownFileCacheNode item : map) {
									try {
										item.getCallback().processFailed(
												EFailType.EFAILTYPE_APP,
												code, "系统错误");
									} catch (Throwable e1) {
										e1.printStackTrace();
									}
									try {
										item.getCallback().processFinish();
									} catch (Exception e1) {
										AZusLog.w("AZusHttp", e1);
									} catch (Throwable e1) {
										AZusLog.w("AZusHttp", e1);
									}
								}
							}
						} finally {
							ResourceAsyncHttpUrlManager.getInstance()
									.getLock().unlock();
						}

					}
				}
			});
		}
	}
}
