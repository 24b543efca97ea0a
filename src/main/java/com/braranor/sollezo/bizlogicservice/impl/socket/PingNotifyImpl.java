/*
 * Measures latency and packet loss to servers by running the system ping command and reporting the
 * parsed results through P2PMessageSocketApi.sendPingResult. Two paths feed it: a PingNtf server
 * notification naming one host, port and count, and a self-rescheduling periodic check over the
 * configured ping list. Both run on one dedicated HandlerThread, so pings run one at a time off
 * the caller's thread. The time of the last periodic round is stored under kLastPingTime in
 * preferences to throttle later rounds.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;
import android.os.HandlerThread;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.PingNtfPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.PreferenceStore;
import com.squareup.wire.Wire;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Server notification implementation for ping
 */
public class PingNotifyImpl extends ServerNotifyImplBase{
	private static final String TAG = "PingNotifyImpl";

	/**
	 * Handler on the PingHandler thread started in the constructor; every ping and every periodic
	 * check is posted here.
	 */
	private Handler mWorkHandler;

	public PingNotifyImpl(){
		HandlerThread thread = new HandlerThread("PingHandler");
		thread.start();
		mWorkHandler = new Handler(thread.getLooper());
	}
		
	@RpcServerNotifyMethod(methodName = "PingNtf")
	public void onReceivedPingNotify(String cmdName, byte[] body) {
		AZusLog.e(TAG, "onReceivedNotify ping notify");
		final PingNtfPB pingNtf;
		try {
			// A malformed body is logged and dropped without posting any ping.
			pingNtf = new Wire().parseFrom(body, PingNtfPB.class);
		} catch (Exception e) {
			AZusLog.e(TAG, "parse ping notify error");
			return;
		}
		// Parsing happens on the caller's thread, but the blocking ping runs on the worker thread.
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				doPingAndReport(pingNtf.pingcount, pingNtf.tosrvip, pingNtf.tosrvport);
			}
		});
	}
	
	/**
	 * Reposted after each check so checkPingServerList runs again after the ping interval; the
	 * user check at the top of that method ends the cycle once no user is logged in.
	 */
	private Runnable checkPingRunable = new Runnable() {
		@Override
		public void run() {
			checkPingServerList();
		}
	};
	
	public void checkPingServerList(){
		if(CurrentUserManager.getCurrentUser() == null)
			return;
		AZusLog.e(TAG, "check ping server");
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				PreferenceStore pref = CocoApplication.getPreferences();
				long lastping_time = pref.getLong("kLastPingTime", 0L);
				long ping_frequency = CocoConfigManager.getInstance().getPingFrequency();
				long server_time = SessionManager.getInstance().getServerTime();
				long interval_time = server_time - lastping_time;
				// Frequency is converted from seconds to milliseconds. With 600 this gives 600000,
				// so a round runs only if more than 600000 ms of server time have passed since
				// kLastPingTime.
				long need_ping_time = ping_frequency*1000;
				if(interval_time > need_ping_time){
					//do real ping here
					List<String> ping_list = CocoConfigManager.getInstance().getPingList();
					if(ping_list != null && ping_list.size() > 0){
						int repeat = CocoConfigManager.getInstance().getPingRepeat();
						for (String ip : ping_list) {
							// List entries are pinged with port 0 and the configured repeat count,
							// one after another on this thread.
							PingNotifyImpl.doPingAndReport(repeat, ip, 0);
						}
						AZusLog.d(TAG, "ping end and record ok time");
						// Recorded whether or not the individual pings succeeded, so a failing
						// round still waits a full interval before the next one.
						pref.putLong("kLastPingTime", SessionManager.getInstance().getServerTime());
					}
				}
				// Removing the pending check before posting keeps at most one scheduled
				// checkPingRunable, even when this method is called repeatedly.
				mWorkHandler.removeCallbacks(checkPingRunable);
				mWorkHandler.postDelayed(checkPingRunable, need_ping_time);
			}
		});
	}
		
	/**
	 * Returns true only after both loss and average were parsed and reported. It returns false for
	 * an unknown host, a parse or process error, or output that ends before both values appear.
	 */
	private static boolean doPingAndReport(int repeat, String ip, int port){
		final String cmd = String.format("ping -c %d %s", repeat, ip);
		AZusLog.d(TAG, "ping command:"+ cmd);
		Process p = null;
    	BufferedReader reader = null;
    	try {
			// Arguments are passed as an array, so the ip reaches ping as one argument instead of
			// being parsed by a shell.
			p = Runtime.getRuntime().exec(new String[] {"ping", "-c", String.valueOf(repeat), String.valueOf(ip)});
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			float lost = -1;
			int avg = -1;
			int indexstart = -1;
			int indexend = -1;
			while((line = reader.readLine()) != null) {
				if(line.contains("packet loss")){
					indexstart = line.indexOf("received, ");
					indexend = line.indexOf("%", indexstart);
					// Skips the 10 characters of "received, " and reads up to the percent sign;
					// for "4 packets transmitted, 3 received, 25% packet loss" lost becomes 25.0.
					lost = Float.valueOf(line.substring(indexstart + 10, indexend));
				}
				if(line.contains("avg")){
					indexstart = line.indexOf("=");
					indexstart = line.indexOf("/", indexstart);
					indexend = line.indexOf(".",indexstart);
					// Takes the integer part of the second field after '='. For "rtt
					// min/avg/max/mdev = 10.1/20.4/30.7/1.2 ms" it reads "20", so avg is 20.
					avg = Integer.valueOf(line.substring(indexstart + 1, indexend));
				}
				// Reports as soon as both values are known and stops reading the rest of the
				// output.
				if(lost > -1 && avg > -1){
					AZusLog.d(TAG, "report ping result:ip="+ip+
							" avg=" + avg + " lost=" + lost);
					P2PMessageSocketApi.sendPingResult(ip, port, avg, lost);
					return true;
				}else if(line.contains("Unknown host")){
					AZusLog.e(TAG, "ping Unknown host="+line);
					return false;
				}
			}
		} catch (Exception e) {
			AZusLog.e(TAG, "ping error");
		} finally {
			// Destroying the process also ends a ping still running after an early return or an
			// exception.
			try {
				if(reader != null)
					reader.close();
				if(p != null)
					p.destroy();
			} catch (Exception e2) {
				AZusLog.e(TAG, "ping finally close error");
			}
		}
		return false;
	}
}
