package com.braranor.sollezo.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a multi-step flow (the winks set-up: profile picture, birthday), kept so that
 * they can all be closed together when the flow ends.
 */
public final class ActivityRegistry {

	/**
	 * Weak references, so a registered screen that has gone away can still be collected. finishAll
	 * skips those.
	 */
	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityRegistry() {
	}

	public static synchronized void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Closes every registered screen that is still open and forgets them all. */
	public static synchronized void finishAll() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			// Skips screens already collected or already closing.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied even when nothing was finished, so the next flow starts with an empty list.
		activities.clear();
	}
}
