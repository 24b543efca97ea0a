/*
 * Process-wide singleton that tracks the current network type. init registers a receiver for
 * connectivity-change broadcasts with this manager as its listener and posts an initial lookup to
 * the main thread. Later updates arrive through commuTypeChange. The getter and setter are
 * synchronized so any thread reads the latest value. recycle unregisters the receiver and drops
 * the singleton.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpManager  implements NetBroadCastReceiver.NetworkStateListener {

	
	
	
	
	private final static String INTENT_NETSTATE="android.net.conn.CONNECTIVITY_CHANGE";
	
	private static HttpManager httpManager;
	
	private Context context;
	/**
	 * Stays 0 until the lookup posted by init runs.
	 */
	private int netType;//当前网络状态
	
	private Map<String, String> mExtraHeader = new ConcurrentHashMap<String, String>();
	
    protected NetBroadCastReceiver netBroadCastReceiver;

    private Handler handler = new Handler(Looper.getMainLooper());
    
	private HttpManager() {
	}	
	
	public static HttpManager getInstance() {
		if(null == httpManager)
			httpManager = new HttpManager();
		
		return httpManager;
	}
	
	/**
	 * 初始化，注册网络状态变化的广播接收
	 */
	public void init(ContextWrapper context) {
		this.context = context;
		if(context!=null) {
			// The receiver object is reused across repeated init calls, but registerReceiver runs
			// each time.
			if (netBroadCastReceiver==null) {
				netBroadCastReceiver = new NetBroadCastReceiver(this);
			}
			IntentFilter filter = new IntentFilter(INTENT_NETSTATE);
			context.registerReceiver(netBroadCastReceiver, filter);
			// The first lookup runs later on the main looper, not inside init.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setCommuType(netBroadCastReceiver.searchCommuType(context));
				}
			});
		}
		
	}
		
	@Override
	public void commuTypeChange(int commuType) {
		setCommuType(commuType); 
	}

	

	/**
	 * 当前网络的类型
	 */
    public synchronized int getCommuType() {
		return netType;
	}

	public synchronized void setCommuType(int netType) {
		this.netType = netType;
	}



	public void recycle(){

		// If init got null, no receiver was registered, so unregistering is skipped. The next
		// getInstance call builds a fresh manager without a receiver.
		if(context!=null)
			context.unregisterReceiver(netBroadCastReceiver);
		if (null != httpManager)
			httpManager = null;
	}
}
