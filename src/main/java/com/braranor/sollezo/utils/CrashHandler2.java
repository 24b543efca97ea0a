/*
 * Takes over uncaught exceptions. It prints the throwable and reports it, schedules an alarm that
 * relaunches the SolleZo activity, and then ends the process. The restart PendingIntent is built
 * once in the constructor from the application context, while the alarm service is looked up
 * through the context passed in.
 */
package com.braranor.sollezo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.crashlytics.android.Crashlytics;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.login.SolleZo;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序. 
 * 
 * <br/>
 * 功能简述: 记录异常并定时重启应用 <br/>
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
	/** Context */
	Context context = null;
	
	/**
	 * Built once at construction and reused by every crash, so the relaunch target and its extras
	 * are fixed for the handler's lifetime.
	 */
	private PendingIntent restartIntent;
	
	/**
	 * 构造错误报告获取类.
	 */
	public CrashHandler2(Context context) {
		this.context = context;
		restartIntent = PendingIntent.getActivity(CocoApplication.getAppContext(), 0, createRestartIntent(), Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
	}
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();
		// 统计异常
		AnalyticsTracker.getInstance().logException(throwable);
		// Sleeps 80 ms and then ends the process with status -1. If anything in this block throws,
		// the exception is logged, the original throwable goes to Crashlytics, and System.exit is
		// not reached.
		try {
			if (restartIntent != null) {
				AZusLog.e("CocoExceptionHandler", "restart application!");
				AlarmManager mgr=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
				// Relaunches SolleZo 5000 ms after the crash. RTC does not wake a sleeping
				// device.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis()+5000, restartIntent);
			}

			// 强制关闭程序.
			Thread.sleep(80L);
			System.exit(-1);
		} catch (Exception ex) {
			AZusLog.e("CocoExceptionHandler", ex);
			Crashlytics.logException(throwable);
		}
	}
	private Intent createRestartIntent() {
		Intent retStartIntent = new Intent();
		retStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		retStartIntent.setClass(CocoApplication.getAppContext(), SolleZo.class);
		// The relaunched activity receives the extra intent_restart with the value 1101.
		retStartIntent.putExtra("intent_restart", 1101);
		return retStartIntent;
    }
}
