package com.norlanex.mdt.stats;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ad.interactive.AdLogger;

import java.lang.reflect.Method;

/**
 * Wraps another Instrumentation so every activity start is first reported to InstallStatTracker
 * and then passed on to the wrapped instance.
 */
public class InstrumentationWrapper extends Instrumentation
{
	private Instrumentation target;
	public InstrumentationWrapper(Instrumentation target)
	{
		this.target = target;
	}
	
	@Override
	public ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent,
			int requestCode, Bundle options)
	{
		InstallStatTracker.handleIntent(context, intent, InstallStatTracker.findCallerClassName());
		
		// Forward to the wrapped instrumentation through its hidden execStartActivity
		try {
			// The hidden execStartActivity is looked up on Instrumentation by reflection. If the
			// lookup or the call fails, the error is logged and null is returned without reaching
			// target.
			Method method = Instrumentation.class.getDeclaredMethod("execStartActivity", 
					Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
			method.setAccessible(true);
			return (ActivityResult) method.invoke(target, context, contextThread, token, activity, intent, requestCode, options);
		} catch (Throwable e) {
			AdLogger.logError("execStartActivity error", e);
			return null;
		}
	}
}
