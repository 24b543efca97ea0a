/*
 * Manages the visible state of hold-to-talk voice recording. A full-screen overlay is inflated
 * once per instance and reused: updateCountdown attaches it to the WindowManager as a system alert
 * window, and stopRecording or a tap on the overlay removes it. startRecording stores the record
 * button's on-screen circle, and each onRecordMove compares the finger with it to toggle the
 * cancel state, the tips and the radial gradient. onRecordEnd only reports that flag, and
 * updateVolume feeds the sine view and the elapsed time. releaseRecorder drops the button views
 * bound by bindViews, and the null checks then skip them. The overlay's own child views are never
 * cleared, so they are used without checks.
 */
package com.braranor.sollezo.activity.chat;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.RadialGradientView;
import com.braranor.sollezo.uiwidget.SinusView;
import com.braranor.sollezo.utils.AppUtils;

public class VoiceViewControl implements VoiceRecordController {

	private ImageView voiceBtn;
	private TextView voiceTipView;
	private TextView topTipView;
	private TextView timeView;
	/**
	 * Inflated without a parent, so the layout params come from updateCountdown when it is added
	 * to the window.
	 */
	private View tipView = LayoutInflater.from(CocoApplication.getAppContext()).inflate(R.layout.voice_top, null);
	private RadialGradientView radialView;
	private SinusView sinusView;
	private boolean outOfRange;
	private int radius, centerX, centerY;
	private Rect screenRect;

	public VoiceViewControl() {

		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the overlay removes it, even while recording continues.
				removeTipView(v);
			}
		});
		radialView = (RadialGradientView) tipView.findViewById(R.id.backView);
		sinusView = (SinusView) tipView.findViewById(R.id.sinusview);
		timeView = (TextView) tipView.findViewById(R.id.record_time_tip);
		topTipView = (TextView) tipView.findViewById(R.id.record_top_tip);
	}

	@Override
	public void updateVolume(float rmsdb, long time) {
		sinusView.setRmsdB(rmsdb);
		timeView.setText(AppUtils.formatSeconds(time) + "s");

	}

	public void bindViews(View parentView) {
		voiceBtn = (ImageView) parentView.findViewById(R.id.chat_voice_btn);
		voiceTipView = (TextView) parentView.findViewById(R.id.chat_voice_btn_tip);
	}

	@Override
	public void cancelRecording() {
		// Only the top tip text changes, and the overlay stays up until stopRecording removes it.
		topTipView.setText(R.string.talkview_tooshort);

	}

	@Override
	public void updateCountdown(int bottomMargin) {
		// Any failure while attaching, for example when the view is already added, is logged and
		// swallowed, so the overlay may simply not appear.
		try {
			tipView.setPadding(0, 0, 0, bottomMargin);
			tipView.setVisibility(View.VISIBLE);
			WindowManager mWindowManager = (WindowManager) CocoApplication.getAppContext().getSystemService(android.content.Context.WINDOW_SERVICE);
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			// The overlay takes no key focus, and touches outside its bounds pass through to the
			// windows behind it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
			mWindowManager.addView(tipView, layoutParams);
			// Starts the gradient in the inside-circle state, matching the 0 that onRecordMove
			// sends while the finger stays on the button.
			radialView.updateGradient(0f);
		} catch (Exception e) {
			AZusLog.d("VoiceViewControl", "tip exception attach to window");
		}

	}

	@Override
	public void stopRecording() {
		// If the overlay was never attached, removeView throws and the exception is logged, and
		// the button state below is restored either way.
		removeTipView(tipView);
		if (voiceBtn != null)
			voiceBtn.setImageResource(R.drawable.voicebtn_hold);
		if (voiceTipView != null) {
			voiceTipView.setText(R.string.hold_to_talk);
			voiceTipView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void releaseRecorder() {
		voiceBtn = null;
		voiceTipView = null;
	}

	private static void removeTipView(View tip) {
		try {
			// The view is hidden before removal, so it stays invisible even if removeView fails.
			tip.setVisibility(View.GONE);
			((WindowManager) tip.getContext().getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE)).removeView(tip);
		} catch (Exception e) {
			AZusLog.d("VoiceViewControl", "tip did not attach to window");
		}
	}

	@Override
	public void startRecording(int time, View btn, MotionEvent event) {

		if (voiceBtn != null)
			voiceBtn.setImageResource(R.drawable.voicebtn_hold_on);
		screenRect = getScreenRect(btn);
		radius = btn.getWidth() / 2;
		// The centre uses half the width on both axes, giving a circular hit area.
		centerX = Math.abs(screenRect.left) + radius;
		centerY = Math.abs(screenRect.top) + radius;
		if (voiceTipView != null) {
			voiceTipView.setText(R.string.release_to_send);
			voiceTipView.setVisibility(View.VISIBLE);
		}

		topTipView.setText(R.string.drag_up_cancel);
		outOfRange = false;
		// Resets the time text shown before the first updateVolume call.
		timeView.setText("0s");

	}

	@Override
	public void onRecordMove(MotionEvent event) {

		// squared distance from the button centre, relative to the button radius
		double distance = (Math.pow(Math.abs(event.getRawX() - centerX), 2) + Math.pow(Math.abs(event.getRawY() - centerY), 2)) / Math.pow(radius, 2);
		// Forces the ratio to 0 or 1: with radius 40, a point 20px away gives 400/1600 = 0.25,
		// which becomes 0, and one 50px away gives 2500/1600 ≈ 1.56, which becomes 1.
		if (distance < 1)
			distance = 0;
		if (distance > 1)
			distance = 1;
		outOfRange = distance >= 1;
		if (voiceBtn != null)
			voiceBtn.setImageResource(outOfRange ? R.drawable.voicebtn_hold_off : R.drawable.voicebtn_hold_on);
		if (voiceTipView != null)
			voiceTipView.setVisibility(outOfRange ? View.INVISIBLE : View.VISIBLE);
		topTipView.setText(outOfRange ? R.string.record_release_cancel : R.string.drag_up_cancel);
		// Because of the clamp above, the gradient only ever receives 0 or 1.
		radialView.updateGradient((float) distance);
	}

	@Override
	public boolean onRecordEnd(MotionEvent event) {

		// Reports the state from the last move and changes nothing on screen, since stopRecording
		// does the visual reset.
		return outOfRange;
	}

	private static Rect getScreenRect(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(), location[1] + v.getMeasuredHeight());
	}

}
