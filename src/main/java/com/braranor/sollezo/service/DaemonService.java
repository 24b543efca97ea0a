package com.braranor.sollezo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.UserManager;

import com.braranor.sollezo.DeamonProcess;
import com.braranor.sollezo.utils.ThreadUtil;

public class DaemonService extends Service{

	@Override
	public void onCreate() {
		super.onCreate();
		ThreadUtil.startNamedThread(new Runnable() {
			
			@Override
			public void run() {
				startDaemon();
			}
			
		}, "daemonservice_daemonthread");
	}
	
	private void startDaemon() {
		try {
			// If the daemon cannot start, the service stops and kills its own process rather than
			// run without it.
			DeamonProcess.init(getPackageName(), getUserSerial());
		} catch (Throwable e) {
			stopSelf();
			Process.killProcess(Process.myPid());
		}
	}
	
	@SuppressLint("NewApi") 
	private String getUserSerial() {
		if(Build.VERSION.SDK_INT < 17) {
			return null;
		}
		
		long serial = 0;
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				UserManager manager = (UserManager) getApplicationContext().getSystemService(Context.USER_SERVICE);
				Long serialNumber = null;
				serialNumber = manager.getSerialNumberForUser(Process.myUserHandle());
				if (serialNumber != null) {
					serial = serialNumber;
				}
			} catch (Exception e) {
				
			}
		}
		
		return String.valueOf(serial);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
