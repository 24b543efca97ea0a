package com.braranor.sollezo.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the screens of the winks set-up flow (head picture, birthday) so that they can all be
 * closed together once the flow has led to the winks screen.
 */
public class ActivityRegistry {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every registered screen that is still open and forgets them all. */
	public static synchronized void finishAll() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
