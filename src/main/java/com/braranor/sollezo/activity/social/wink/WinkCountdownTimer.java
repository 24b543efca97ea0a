package com.braranor.sollezo.activity.social.wink;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows how long the user must wait before more winks can be loaded (the daily limit), counts the
 * time down once a second and tells its listener when it has run out.
 */
public class WinkCountdownTimer {

	public interface CountdownListener {
		void onCountdownFinished();
	}

	private final CountdownListener listener;
	private final TextView textView;
	private CountDownTimer timer;

	public WinkCountdownTimer(Activity activity, CountdownListener listener) {
		this.listener = listener;
		textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.GONE);
		// If the activity has no content view yet, the text view is never attached and show has no
		// visible effect.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null) {
			content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/** Shows the text with the time left, counting down from timeToGo milliseconds. */
	public void show(long timeToGo, final String text) {
		// An earlier countdown is cancelled first, so it cannot call onCountdownFinished after
		// this one starts.
		reset();
		textView.setVisibility(View.VISIBLE);
		textView.setText(format(text, timeToGo));
		timer = new CountDownTimer(timeToGo, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				textView.setText(format(text, millisUntilFinished));
			}

			@Override
			public void onFinish() {
				// The timer is cleared before the listener runs, so the listener may call show
				// again.
				timer = null;
				textView.setVisibility(View.GONE);
				listener.onCountdownFinished();
			}
		};
		timer.start();
	}

	public void hide() {
		reset();
		textView.setVisibility(View.GONE);
	}

	/** Stops the countdown without telling the listener. */
	public void reset() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isShowing() {
		return textView.getVisibility() == View.VISIBLE;
	}

	static String format(String text, long millis) {
		// Negative times show as 00:00:00. Hours do not wrap, e.g. 90061000 ms gives 25:01:01.
		long seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%s\n%02d:%02d:%02d", text, seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
