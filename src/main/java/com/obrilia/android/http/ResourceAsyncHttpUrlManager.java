/*
 * Keeps, for each URL string, the list of requests waiting on one shared download, held in a
 * single lazily created instance. The map is a plain HashMap and none of these methods lock, so
 * callers hold getLock() around every get, put and remove.
 */
package com.obrilia.android.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * Title: 统一管理URL和RequestCallBack，提供相关的功能
 * </p>
 * <p>
 * Description: 用哈希表存储同一个url对应的所有请求，只用于get请求。
 * </p>
 */
public class ResourceAsyncHttpUrlManager {

	// 用来存储url和对应的ResourceAsyncRequest对象
	private HashMap<String, ArrayList<DownFileCacheNode>> urlFileMap = new HashMap<String, ArrayList<DownFileCacheNode>>();

	private static ResourceAsyncHttpUrlManager s_ins;

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	static ResourceAsyncHttpUrlManager getInstance() {
		if (s_ins != null) {
			return s_ins;
		}

		// Rechecks under the class lock so that two first callers do not each create an instance.
		synchronized (ResourceAsyncHttpUrlManager.class) {
			if (s_ins != null) {
				return s_ins;
			}

			s_ins = new ResourceAsyncHttpUrlManager();
			return s_ins;
		}
	}

	ResourceAsyncHttpUrlManager() {

	}

	/**
	 * 通过url来获取下载文件的节点
	 * 
	 * @param url
	 * @return
	 */
	ArrayList<DownFileCacheNode> getUrlFileDownNodes(String url) {
		return urlFileMap.get(url);
	}

	/**
	 * 为url添加一个下载文件的节点
	 * 
	 * @param url
	 * @param callback
	 */
	void putUrlFileDownNode(String url, ResourceAsyncHttpRequestBase callback) {
		DownFileCacheNode downFileCacheNode = new DownFileCacheNode();
		downFileCacheNode.setCallback(callback);
		downFileCacheNode.setUrl(url);
		// The list is created on the first registration and a node is added immediately, so no
		// URL's list is stored empty.
		ArrayList<DownFileCacheNode> nodes = urlFileMap.get(url);
		if(nodes==null)
		{
			nodes = new ArrayList<DownFileCacheNode>();
			urlFileMap.put(url, nodes);
		}
		nodes.add(downFileCacheNode);
	}

	/**
	 * 
	 * 删除url对应的所有节点
	 * 
	 * @param url
	 */
	void removeAllSameUrl(String url) {
		// Drops every waiter for the URL at once. A list a caller fetched earlier still holds its
		// nodes.
		urlFileMap.remove(url);
	}

	/**
	 * 保护urlFileMap的锁
	 */
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * Because the manager is a single instance, every request shares this lock.
	 */
	public ReentrantLock getLock() {
		return lock;
	}

	/**
	 * <p>
	 * Title: DownFileCacheNode
	 * </P>
	 * <p>
	 * Description: 下载缓存节点
	 * </p>
	 */
	class DownFileCacheNode {
		/**
		 * 回调函数
		 */
		private ResourceAsyncHttpRequestBase callback;

		/**
		 * 请求的地址
		 */
		private String url;

		/**
		 * Returns the request that registered this node.
		 */
		public ResourceAsyncHttpRequestBase getCallback() {
			return callback;
		}

		public void setCallback(ResourceAsyncHttpRequestBase callback) {
			this.callback = callback;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
