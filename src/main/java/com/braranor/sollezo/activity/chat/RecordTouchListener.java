/*
 * Callbacks splitting a recording gesture into move, down, end and mode change; only onTouchEnd
 * returns a result.
 */
package com.braranor.sollezo.activity.chat;

import android.view.MotionEvent;
import android.view.View;

public interface RecordTouchListener {

	void onTouch(MotionEvent event);

	void onTouchDown(View view, MotionEvent event);

	boolean onTouchEnd(MotionEvent event);

	void onStateChanged(int mode);
}
