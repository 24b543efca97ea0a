/*
 * Maps service URL prefixes to alternative endpoint URLs, picks a usable endpoint for each
 * outgoing connection, and keeps that table fresh from a mapping server. A daemon thread started
 * by startMappingMonitor calls synchronizeFromServer, which retries until it gets a 200 response,
 * then merges the JSON into a new table and swaps it in. Callers can wake that thread early
 * through the shared mutex. Connections opened through openURLConnection carry the chosen
 * ServiceNode, and callers report outcomes back through updateServiceStatus, which adjusts that
 * node's status and retry count. Listeners are told when node states or the node lists change, and
 * toCachedJSON and loadCachedJSON save and restore the table.
 */
package com.obrilia.android.http;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMappingManager {
	
	/**
	 * Pairs an opened connection with the node it was mapped to. node is null when the original
	 * URL was used, and updateServiceStatus then does nothing.
	 */
	public static class MappedURLConnection {
		public HttpURLConnection connection;
		public ServiceNode node;
	}
	
	/**
	 * Limits how deep getServiceMapping and resolveAvailableServiceMappings follow a node whose
	 * url is itself a mapped prefix; at depth 5 the node is used as it is.
	 */
	public static final int MAX_MAPPING_SEARCH_DEPTH = 5;
	/**
	 * In getServiceMapping, a node with this many retries or more is no longer picked for testing.
	 * In synchronizeFromServer, the failure count must exceed this value before the unmapped URL
	 * may be tried.
	 */
	public static final int MAX_FAILED_RETRIES = 5;
	
	public static final long MAX_CACHED_INTERVAL = 10 * 60 * 1000;	// 10 minutes
	public static final long MIN_SYNCHRONIZE_INTERVAL = 10 * 1000;	// 10 seconds
	/**
	 * Not final, so the monitor's idle wait between syncs can be changed at run time.
	 */
	public static long MAPPING_SYNCHRONIZE_INTERVAL = 2 * 60 * 60 * 1000;	// 2 hours
	/**
	 * Base in milliseconds for the pause between failed sync attempts; see the sleep in
	 * synchronizeFromServer.
	 */
	public static long MAPPING_FAILED_REQUEST_INTERVAL = 100;
	
	private static ServiceMappingManager instance = new ServiceMappingManager();
	/**
	 * Keys are URL prefixes (scheme, host and port, with no path), and each value holds the nodes
	 * that can stand in for that prefix. A node whose url is also a key gets that key's array as
	 * its children. Loading and merging replace the whole map with a new HashMap rather than
	 * editing it, so readers copy the reference once and work on that snapshot.
	 */
	private Map<String, ServiceNode[]> mappings = new ConcurrentHashMap<String, ServiceNode[]>();
	/**
	 * The sync thread waits on this monitor; notifyMappingSynchronizing notifies it to start a
	 * sync before the interval ends.
	 */
	private Object mutex = new Object();
	private String userID = null;
	private String countryCode = null;
	private String clientAppVersion = null;
	/**
	 * Fixed slots, with null marking an empty one; addMappingListener doubles the array when every
	 * slot is taken.
	 */
	private ServiceMappingListener[] listeners = new ServiceMappingListener[5];
	private boolean logging = false;
	private String mappingURLPrefix = "https://mapping.service.example:443";
	private String mappingURLPath = "/allot/mappings";

	private ServiceMappingManager() {}
	
	public static ServiceMappingManager getSingleton() {
		return instance;
	}
	
	public void startMappingMonitor() {
		// Runs forever: sync, then wait. When the sync threw or returned -1, the wait loop ends
		// after a single wait, so the retry comes after one interval or at the next notify.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for ( ; ; ) {
					long lastSync = -1;
					try {
						lastSync = synchronizeFromServer();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// keep waiting while the last successful sync is too recent
					do {
						try {
							synchronized (mutex) {
								// A notify from notifyMappingSynchronizing ends this wait early;
								// the loop condition then decides whether to wait again.
								mutex.wait(MAPPING_SYNCHRONIZE_INTERVAL);
							}
						} catch (InterruptedException e) {}
					} while (lastSync >= 0 && System.currentTimeMillis() - lastSync <= MIN_SYNCHRONIZE_INTERVAL);
				}
			}
		}, "Mapping Remote Synchronize Thread");
		// Daemon, so this endless loop does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	public void updateClientInfo(String clientVersion, String userID) {
		updateClientInfo(clientVersion, userID, null);
	}
	
	/**
	 * Stores each non-null value that differs from the current one, ignoring case. Every changed
	 * field reassigns sync, so the last changed field decides: a change from null does not wake
	 * the sync thread, while a change from an earlier value does. For example, if the version
	 * changes from "1.0" to "1.1" while userID goes from null to "42", sync ends up false.
	 */
	public void updateClientInfo(String clientVersion, String userID, String countryCode) {
		boolean sync = false;
		if (clientVersion != null && !clientVersion.equalsIgnoreCase(this.clientAppVersion)) {
			sync = this.clientAppVersion != null;
			this.clientAppVersion = clientVersion;
		}
		if (userID != null && !userID.equalsIgnoreCase(this.userID)) {
			sync = this.userID != null;
			this.userID = userID;
		}
		if (countryCode != null && !countryCode.equalsIgnoreCase(this.countryCode)) {
			sync = this.countryCode != null;
			this.countryCode = countryCode;
		}
		if (sync)
			notifyMappingSynchronizing();
	}
	
	/**
	 * Uses identity comparison, so adding the same listener twice has no effect.
	 */
	public void addMappingListener(ServiceMappingListener listener) {
		ServiceMappingListener[] listeners = this.listeners;
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] == listener)
				return;
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == null) {
				listeners[i] = listener;
				return;
			}
		}
		// Every slot is taken, so capacity doubles, for example from 5 to 10, and the listener
		// goes into the first new slot.
		ServiceMappingListener[] newListeners = new ServiceMappingListener[listeners.length * 2];
		System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
		newListeners[listeners.length] = listener;
		this.listeners = newListeners;
	}
	
	/**
	 * Leaves a null hole that the next addMappingListener can reuse.
	 */
	public void removeMappingListener(ServiceMappingListener listener) {
		ServiceMappingListener[] listeners = this.listeners;
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) {
				listeners[i] = null;
				return;
			}
		}
	}
	
	/**
	 * Each of the three notifiers hands listeners the live mappings map itself.
	 */
	private void onPropertyChanged() {
		ServiceMappingListener[] listeners = this.listeners;
		for (int i = 0; i < listeners.length; i++) {
			ServiceMappingListener listener = listeners[i];
			if (listener != null)
				listener.onPropertyUpdated(mappings);
		}
	}
	
	private void onListChanged() {
		ServiceMappingListener[] listeners = this.listeners;
		for (int i = 0; i < listeners.length; i++) {
			ServiceMappingListener listener = listeners[i];
			if (listener != null)
				listener.onListChanged(mappings);
		}
	}
	
	private void onAllotFatal() {
		ServiceMappingListener[] listeners = this.listeners;
		for (int i = 0; i < listeners.length; i++) {
			ServiceMappingListener listener = listeners[i];
			if (listener != null)
				listener.onAllotFatal(mappings);
		}
	}
	
	/**
	 * Replaces any earlier entry for serviceURL. Null or empty URLs are skipped, and if none
	 * remain the old entry is kept. Nodes get no children here.
	 */
	public void addServiceMappings(String serviceURL, String[] mappedServiceURLs) {
		if (serviceURL == null || mappedServiceURLs == null)
			return;
		long synced = System.currentTimeMillis();
		List<ServiceNode> list = new ArrayList<ServiceNode>(mappedServiceURLs.length);
		for (String mappedServiceURL : mappedServiceURLs) {
			if (mappedServiceURL == null || mappedServiceURL.length() == 0)
				continue;
			ServiceNode node = new ServiceNode();
			node.url = mappedServiceURL;
			node.synced = synced;
			list.add(node);
		}
		int size = list.size();
		if (size > 0) {
			// The random order lets the first-match scans in getServiceMapping spread their
			// choices across equal nodes.
			Collections.shuffle(list);
			mappings.put(serviceURL, list.toArray(new ServiceNode[size]));
		}
	}
	
	/**
	 * Reads the format written by toCachedJSON, where each key maps to an array of node objects.
	 * Nodes without a url are dropped. On a JSONException the keys read so far are kept and true
	 * is still returned.
	 */
	public boolean loadCachedJSON(String jsonString) {
		Map<String, ServiceNode[]> mappings = new HashMap<String, ServiceNode[]>();
		try {
			JSONObject content = new JSONObject(jsonString);
			Iterator<?> iterator = content.keys();
			while (iterator.hasNext()) {
				String serviceURL = (String)iterator.next();
				if (!content.has(serviceURL))
					continue;
				JSONArray array = content.getJSONArray(serviceURL);
				int length = array.length();
				List<ServiceNode> list = new ArrayList<ServiceNode>(length);
				for (int i = 0; i < length; i++) {
					JSONObject item = (JSONObject)array.get(i);
					ServiceNode node = new ServiceNode();
					node.deserializeFromJSONString(item);
					if (node.url != null)
						list.add(node);
				}
				mappings.put(serviceURL, list.toArray(new ServiceNode[list.size()]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Children are linked only after every key has been read, because a node can point at a
		// key that comes later.
		for (ServiceNode[] nodes : mappings.values()) {
			if (nodes == null)
				continue;
			for (ServiceNode node : nodes) {
				if (node == null)
					continue;
				ServiceNode[] children = mappings.get(node.url);
				if (children != null)
					node.children = children;
			}
		}
		// Replaces the table without notifying listeners.
		this.mappings = mappings;
		return true;
	}

	/**
	 * Writes each key in quotes exactly as stored, followed by the serialized nodes that have a
	 * url; loadCachedJSON reads this output back.
	 */
	public String toCachedJSON() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		Map<String, ServiceNode[]> mappings = this.mappings;
		Set<String> serviceURLs = mappings.keySet();
		boolean first1 = true;
		for (String serviceURL : serviceURLs) {
			if (!first1)
				sb.append(",");
			sb.append("\"");
			sb.append(serviceURL);
			sb.append("\":[");
			ServiceNode[] nodes = mappings.get(serviceURL);
			if (nodes != null) {
				boolean first2 = true;
				for (ServiceNode node : nodes) {
					if (node == null || node.url == null)
						continue;
					if (!first2)
						sb.append(",");
					sb.append(node.serializeToJSONString());
					first2 = false;
				}
			}
			sb.append("]");
			first1 = false;
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * notify wakes at most the one monitor thread waiting on mutex.
	 */
	private void notifyMappingSynchronizing() {
		synchronized (mutex) {
			mutex.notify();
		}
	}
	
	/**
	 * Builds the request URL, using fallback version and login values when none are set, then
	 * loops until a 200 response and returns the time of that success. The only other exit is the
	 * -1 return when no connection object is made.
	 */
	private long synchronizeFromServer() {
		String mappingURL = mappingURLPrefix + mappingURLPath + "?cliver=" +
				(clientAppVersion == null ? "7.2.0" : clientAppVersion) +
				"&loginid=" +  (userID == null ? "10000" : userID) + 
				(countryCode != null && countryCode.length() > 0 ? "&country=" + countryCode : "");
		// period controls how attempts rotate. It is 10 when the mapping server's own prefix has
		// no available mappings, and otherwise one more than the available count.
		int period = 10;
		String[] availableMappingURLs = resolveAvailableServiceMappings(mappingURLPrefix, 0);
		if (availableMappingURLs != null && availableMappingURLs.length > 0)
			period = availableMappingURLs.length + 1;
		
		long startSyncTime = System.currentTimeMillis();
		long lastSucceedTime;
		int failedRetries = 1;
		for ( ; ; ) {
			// determine whether using http mappings(from cache) or real http urls(force)
			MappedURLConnection con = null;
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			try {
				// Rotation example with 2 available mappings, so period is 3. Attempts 1 to 5 go
				// through a mapping with a Host header, and attempts 6 and 9 hit the mapping
				// server directly. Attempts 7 and 8 map with a Host header because 7/3 is 2, which
				// is even. Attempts 10 and 11 map without one because 10/3 is 3, which is odd.
				if (failedRetries > MAX_FAILED_RETRIES && failedRetries % period == 0)
					con = openURLConnection(mappingURL, false, false, false);
				else if (failedRetries >= period + period)
					con = openURLConnection(mappingURL, true, failedRetries / period % 2 == 0, false);
				else
					con = openURLConnection(mappingURL, true, true, false);
				if (con == null) {
					if (logging)
						System.out.println("[FAILED] " + mappingURL);
					return -1;
				}
				connection = con.connection;
				if (connection != null) {
					con.connection.setRequestProperty("Connection", "close");
					// The shorter 10 second timeouts apply only to early attempts; later ones keep
					// the 20 and 30 second values set in openURLConnection.
					if (failedRetries < period + period) {
						con.connection.setConnectTimeout(10000);
						con.connection.setReadTimeout(10000);
					}
					if (con.connection.getResponseCode() == 200) {
						failedRetries = 1;
						inputStream = con.connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuffer content = new StringBuffer();
						for ( ; ; ) {
							String line = reader.readLine();
							if (line == null)
								break;
							content.append(line);
						}
						String json = content.toString();
						AZusLog.d("ServiceMappingManager", "[SYNCHRONIZED] " + json);
						mergeFromJSONReponse(json);
						lastSucceedTime = System.currentTimeMillis();
						break;
					}
					else {
						// A non-200 reply counts one failure and records it on the mapped node, if
						// there is one.
						failedRetries++;
						updateServiceStatus(con, -1);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// If opening the connection itself threw, con is null and the count does not
				// advance. Failures after opening are counted and reported like a non-200 reply.
				if (con != null) {
					failedRetries++;
					updateServiceStatus(con, -1);
				}
			} finally {
				if (inputStream != null)
				{
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			// check fatal
			if (failedRetries > 300) {
				onAllotFatal();
				failedRetries = 100;
			} else if (System.currentTimeMillis() - startSyncTime > 2 * 60 * 1000 && failedRetries >= 10) {
				onAllotFatal();
			}
			// extend interval for failed request
			try {
				// The pause grows with the count. With the base of 100 ms, count 1 sleeps 100/9 =
				// 11 ms, count 9 sleeps 100 ms, count 50 sleeps 500 ms and count 300 sleeps 3000
				// ms.
				Thread.sleep(failedRetries < 10 ? MAPPING_FAILED_REQUEST_INTERVAL / (10 - failedRetries) :
					MAPPING_FAILED_REQUEST_INTERVAL * failedRetries / 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return lastSucceedTime;
	}
	
	/**
	 * Unlike the cache format, each key here maps to an array of plain URL strings. Existing node
	 * objects are reused for URLs still listed, so their status and retry history survive, and new
	 * URLs get fresh nodes. Returns false on empty input or a JSONException, without replacing the
	 * table.
	 */
	private boolean mergeFromJSONReponse(String jsonString) {
		if (jsonString == null || jsonString.length() == 0)
			return false;
		long now = System.currentTimeMillis();
		boolean expiredChanged = false, listChanged = false;
		Map<String, ServiceNode[]> merged = new HashMap<String, ServiceNode[]>();
		Set<String> parsedURLs = new HashSet<String>();
		Map<String, ServiceNode[]> mappings = this.mappings;
		try {
			JSONObject content = new JSONObject(jsonString);
			Iterator<?> iterator = content.keys();
			while (iterator.hasNext()) {
				String serviceURL = (String)iterator.next();
				ServiceNode[] currentNodes = mappings.get(serviceURL);
				if (!content.has(serviceURL))
					continue;
				JSONArray array = content.getJSONArray(serviceURL);
				int length = array.length();
				List<ServiceNode> list = new ArrayList<ServiceNode>(length + (currentNodes != null ? currentNodes.length : 0));
				for (int i = 0; i < length; i++) {
					String mappedURL = (String)array.get(i);
					if (mappedURL == null)
						continue;
					ServiceNode refreshedNode = null;
					if (currentNodes != null) {
						for (ServiceNode node : currentNodes) {
							if (node == null || mappedURL == null || !mappedURL.equals(node.url))
								continue;
							refreshedNode = node;
							break;
						}
					}
					if (refreshedNode != null) {
						refreshedNode.synced = now;
						// Children are relinked from the merged table at the end, so old links are
						// dropped here.
						refreshedNode.children = null;
						if (refreshedNode.expired) {
							refreshedNode.expired = false;
							expiredChanged = true;
						}
						// A node that failed but was last checked more than ten minutes ago gets a
						// clean slate: retries 3 checked eleven minutes ago resets both fields to
						// 0.
						if (refreshedNode.retries > 0 && now - refreshedNode.checked > MAX_CACHED_INTERVAL) {
							refreshedNode.retries = 0;
							refreshedNode.checked = 0;
							expiredChanged = true;
						}
						list.add(refreshedNode);
					}
					else {
						ServiceNode node = new ServiceNode();
						node.synced = now;
						node.url = mappedURL;
						list.add(node);
						listChanged = true;
					}
				}
				// Of the old nodes not already in the new list, at most one is kept, marked
				// expired with a removal time, as a last resort for step 4 of getServiceMapping. A
				// node is dropped, marking the list as changed, if it is null, if it is expired
				// and was last checked at least ten minutes ago, or if it fails isReachable(0).
				if (currentNodes != null) {
					for (ServiceNode node : currentNodes) {
						if (list.contains(node))
							continue;
						if (node == null || (node.expired && (!node.expired || now - node.checked >= MAX_CACHED_INTERVAL)) || !node.isReachable(0)) {
							listChanged = true;
							continue;
						}
						if (!node.expired) {
							node.expired = true;
							expiredChanged = true;
						}
						node.removed = now;
						node.children = null;
						list.add(node);
						// only the first still-reachable stale node is kept
						break;
					}
				}
				merged.put(serviceURL, list.toArray(new ServiceNode[list.size()]));
				parsedURLs.add(serviceURL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Keys missing from the response get the same treatment: the first old node that survives
		// the check above is kept, or the key is dropped altogether.
		Set<String> serviceURLs = mappings.keySet();
		for (String serviceURL : serviceURLs) {
			if (parsedURLs.contains(serviceURL))
				continue;
			ServiceNode[] nodes = mappings.get(serviceURL);
			if (nodes == null || nodes.length == 0)
				continue;
			List<ServiceNode> list = new ArrayList<ServiceNode>(nodes.length);
			for (ServiceNode node : nodes) {
				if (node == null || (node.expired && (!node.expired || now - node.checked >= MAX_CACHED_INTERVAL)) || !node.isReachable(0)) {
					listChanged = true;
					continue;
				}
				if (!node.expired) {
					node.expired = true;
					expiredChanged = true;
				}
				node.removed = now;
				node.children = null;
				list.add(node);
				// only the first still-reachable stale node is kept
				break;
			}
			if (list.size() > 0) {
				merged.put(serviceURL, list.toArray(new ServiceNode[list.size()]));
				parsedURLs.add(serviceURL);
			}
			else {
				listChanged = true;
			}
		}
		// Links each node to the array of any key equal to its url, forming the chain that
		// getServiceMapping walks.
		for (ServiceNode[] nodes : merged.values()) {
			if (nodes == null)
				continue;
			for (ServiceNode node : nodes) {
				if (node == null)
					continue;
				ServiceNode[] children = merged.get(node.url);
				if (children != null)
					node.children = children;
			}
		}
		// The table is swapped first so listeners see the new one; the property change is reported
		// before the list change.
		this.mappings = merged;
		if (expiredChanged)
			onPropertyChanged();
		if (listChanged)
			onListChanged();
		return true;
	}
	
	/**
	 * Picks a node for serviceURL, a prefix without a path, following children keys up to
	 * MAX_MAPPING_SEARCH_DEPTH. Steps in order: a non-expired node passing isReachable, then one
	 * passing isNone, then the non-expired candidate with the fewest retries if it has fewer than
	 * five, then an expired node passing isReachable. In each step the first match wins, and the
	 * search descends into that node's url, falling back to the node itself when nothing deeper is
	 * found.
	 */
	private ServiceNode getServiceMapping(String serviceURL, int depth, boolean forSync) {
		ServiceNode[] currentNodes = mappings.get(serviceURL);
		if (currentNodes == null || currentNodes.length == 0)
			return null;
		int offset = serviceURL.indexOf("://");
		if (offset == -1)
			return null;
		String host = serviceURL.substring(offset + 3);
		ServiceNode selected = null;
		boolean foundSupposedNode = false;
		// 1. find reachable node
		for (ServiceNode node : currentNodes) {
			if (node == null || node.expired || !node.isReachable(depth))
				continue;
			if (depth >= MAX_MAPPING_SEARCH_DEPTH) {
				node.setHost(host);
				return node;
			}
			selected = getServiceMapping(node.url, depth + 1, false);
			if (selected == null) {
				node.setHost(host);
				selected = node;
			}
			break;
		}
		if (selected != null)
			return selected;
		// 2. find undetermined node
		for (ServiceNode node : currentNodes) {
			if (node == null || node.expired || !node.isNone(depth))
				continue;
			if (depth >= MAX_MAPPING_SEARCH_DEPTH) {
				node.setHost(host);
				return node;
			}
			selected = getServiceMapping(node.url, depth + 1, false);
			if (selected == null) {
				node.setHost(host);
				selected = node;
			}
			break;
		}
		if (selected != null)
			return selected;
		// 3. select node for test
		ServiceNode favored = null;
		for (ServiceNode node : currentNodes) {
			if (node == null || node.expired)
				continue;
			foundSupposedNode = true;
			ServiceNode testingNode = node.getLeastFailedTriesNode(depth);
			// favored starts as the first candidate's result, even if that is null; after that,
			// only a non-null result with fewer retries replaces it.
			if (favored == null || (testingNode != null && testingNode.retries < favored.retries))
				favored = testingNode;
		}
		if (favored != null && favored.retries < MAX_FAILED_RETRIES) {
			selected = getServiceMapping(favored.url, depth + 1, false);
			if (selected == null)
				selected = favored;
			return selected;
		}
		// 4. fall back to expired but reachable nodes
		if (foundSupposedNode) {
			foundLabel: {
				for (ServiceNode node : currentNodes) {
					if (node == null || !node.expired || !node.isReachable(depth))
						continue;
					if (depth >= MAX_MAPPING_SEARCH_DEPTH) {
						node.setHost(host);
						return node;
					}
					selected = getServiceMapping(node.url, depth + 1, false);
					if (selected == null) {
						node.setHost(host);
						selected = node;
					}
					break foundLabel;
				}
				// Only a top-level lookup made for a sync wakes the monitor thread to fetch fresh
				// mappings.
				if (depth == 0 && forSync)
					notifyMappingSynchronizing();
				return null;
			}
			return selected;
		}
		return null;
	}
	
	/**
	 * Flattens every usable endpoint for serviceURL: non-expired nodes passing isReachable or
	 * isNone, each replaced by its own deeper results when its url is a key. A node whose key
	 * yields an empty array adds nothing. Returns null when the prefix has no nodes and an empty
	 * array when all are filtered out.
	 */
	private String[] resolveAvailableServiceMappings(String serviceURL, int depth) {
		ServiceNode[] currentNodes = mappings.get(serviceURL);
		if (currentNodes == null || currentNodes.length == 0)
			return null;
		int offset = serviceURL.indexOf("://");
		if (offset == -1)
			return null;
		List<String> found = new ArrayList<String>();
		for (ServiceNode node : currentNodes) {
			if (node == null || node.expired || (!node.isReachable(depth) && !node.isNone(depth)))
				continue;
			if (depth >= MAX_MAPPING_SEARCH_DEPTH) {
				found.add(node.url);
				continue;
			}
			String[] mappedURLs = resolveAvailableServiceMappings(node.url, depth + 1);
			if (mappedURLs != null) {
				for (String mappedURL : mappedURLs)
					found.add(mappedURL);
			}
			else {
				found.add(node.url);
			}
		}
		return found.toArray(new String[found.size()]);
	}
	
	/**
	 * Records the result of a request through a mapped node, where -1 means failure. Failures are
	 * ignored while the device reports no network, and expired nodes are left alone.
	 */
	public void updateServiceStatus(MappedURLConnection con, int statusCode) {
		if (con == null || con.node == null)
			return;
		if (-1 == statusCode && !NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext()))
			return;
		ServiceNode node = con.node;
		if (node.expired)
			return;
		long now = System.currentTimeMillis();
		boolean changed = true;
		// A failure within a minute of a check that left status 1 resets the node to status 0 with
		// no retries instead of counting it.
		if (statusCode == -1 && node.status == 1 && now - node.checked < 60 * 1000) {
			node.retries = 0;
			node.status = 0;
		}
		else {
			boolean statusChanged = node.status != statusCode;
			node.status = statusCode;
			if (statusCode == -1) {
				node.retries++;
			}
			else {
				// A success with no prior failures notifies only when the status value differs; a
				// success after failures always notifies and clears the retries.
				if (node.retries <= 0)
					changed = statusChanged;
				node.retries = 0;
			}
		}
		node.checked = now;
		if (changed)
			onPropertyChanged();
	}
	
	public String[] resolveServiceURL(String serviceURL) {
		if (serviceURL == null)
			return null;
		int offset = serviceURL.indexOf("://");
		if (offset == -1)
			return null;
		offset = serviceURL.indexOf('/', offset + 4);
		if (offset == -1)
			return null;
		String mappedURLPrefix = serviceURL.substring(0, offset);
		String[] availableMappingURLs = resolveAvailableServiceMappings(mappedURLPrefix, 0);
		if (availableMappingURLs == null || availableMappingURLs.length == 0)
			return null;
		String[] mappedServiceURLs = new String[availableMappingURLs.length];
		for (int i = 0; i < availableMappingURLs.length; i++) {
			mappedServiceURLs[i] = availableMappingURLs[i] + serviceURL.substring(offset);
			if (logging)
				System.out.println("[RESOLVED] " + serviceURL + " --> " + availableMappingURLs[i] + serviceURL.substring(offset));
		}
		return mappedServiceURLs;
	}
	
	/**
	 * Throws MalformedURLException for URLs that are null or lack a scheme or a path. When mapping
	 * is allowed and a node is found, the request goes to the node's url plus the original path.
	 * Otherwise the original URL is used and node stays null in the result.
	 */
	private MappedURLConnection openURLConnection(String urlString,
			boolean tryServiceMapping, boolean needHost, boolean forSync) throws IOException {
		if (urlString == null)
			throw new MalformedURLException("URL is null");
		int offset = urlString.indexOf("://");
		if (offset == -1)
			throw new MalformedURLException("Invalid URL: " + urlString);
		offset = urlString.indexOf('/', offset + 4);
		if (offset == -1)
			throw new MalformedURLException("Invalid URL: " + urlString);
		String mappedURLPrefix = urlString.substring(0, offset);
		ServiceNode node = null;
		if (tryServiceMapping) {
			try {
				// Lookup errors are swallowed, so a failing lookup falls back to the original URL.
				node = getServiceMapping(mappedURLPrefix, 0, forSync);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		URL url;
		String host = null;
		if (node == null) {
			url = new URL(urlString);
			host = urlString.substring(urlString.indexOf("://") + 3, offset);
			if (logging)
				System.out.println("[MAPPING IGNORED] " + urlString);
		}
		else {
			url = new URL(node.url + urlString.substring(offset));
			host = node.getHost();
			if (logging)
				System.out.println("[MAPPING] " + urlString + " --> " + node.url + urlString.substring(offset));
		}
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		if (host != null && node != null) {
			String repHost = url.getHost();
			// The original host is sent only when needHost is set and the mapped host is a literal
			// IPv4 address, so the request still names the original host.
			if (needHost && isValidIPv4Address(repHost))
				connection.setRequestProperty("Host", host);
		}
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(30000);
		// Only mapped HTTPS connections get the verifier built with the original host.
		if (node != null && connection instanceof HttpsURLConnection)
			((HttpsURLConnection)connection).setHostnameVerifier(new HttpRequest.myHostnameVerifier(host));
		MappedURLConnection con = new MappedURLConnection();
		con.connection = connection;
		con.node = node;
		return con;
	}

	/**
	 * Always tries mapping and adds the Host header where it applies.
	 */
	public MappedURLConnection openURLConnection(String urlString, boolean forSync) throws IOException {
		return openURLConnection(urlString, true, true, forSync);
	}
	
	public boolean isLoggingEnabled() {
		return logging;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public String getMappingURLPath() {
		return mappingURLPath;
	}

	public String getMappingURLPrefix() {
		return mappingURLPrefix;
	}
	
	/**
	 * Returns false and keeps the old values when either part is null or empty, or when both are
	 * unchanged. New values take effect on the next sync.
	 */
	public boolean setMappingURL(String prefix, String path) {
		if (prefix == null || prefix.length() <= 0 ||
				path == null || path.length() <= 0 ||
				(prefix.equals(mappingURLPrefix) && path.equals(mappingURLPath)))
			return false;
		mappingURLPrefix = prefix;
		mappingURLPath = path;
		return true;
	}
	
	public static boolean isValidIPv4Address(String host) {
		int begin = 0, dot, counter = 0;
		for ( ; ; ) {
			dot = host.indexOf('.', begin);
			if (dot < 0)
				dot = host.length();
			int digit = 0;
			try {
				digit = Integer.parseInt(host.substring(begin, dot));
			} catch (NumberFormatException e) {
				return false;
			}
			if ((digit < 0) || (digit > 255))
				 return false;
			++counter;
			if (dot >= host.length())
				break;
			begin = dot + 1;
		}
		if (counter != 4)
			return false;
		return true;
	}
	
}
