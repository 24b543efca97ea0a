/*
 * Drives the on-screen feedback for a press-and-hold video record button. bindViews must run
 * first, because onTouchDown and resetProgress use the progress bar without a null check.
 * onTouchDown stores the button's on-screen centre and radius and resets the tips and the progress
 * bar. Each onTouch then checks whether the finger has left that circle and switches the icon,
 * tips and progress colour to or from the cancel look. onTouchEnd restores the idle look and
 * returns the last cancel flag, while onStateChanged advances the bar only while the recorder
 * reports that it is recording.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.video.ChatVideoRecorder;

public class VideoViewControl implements RecordTouchListener {

	private TextView recordTipView;
	private ImageView videoBtn;
	private TextView topTipView;
	private boolean outOfRange;
	private int radius, centerX, centerY;
	private Rect screenRect;
	private ProgressBar progressBar;
	int recordTime = 0;

	public void bindViews(View parentView, int milliseconds) {
		videoBtn = (ImageView) parentView.findViewById(R.id.chat_video_btn);
		recordTipView = (TextView) parentView.findViewById(R.id.chat_record_btn_tip);
		topTipView = (TextView) parentView.findViewById(R.id.chat_video_btn_top);
		progressBar = (ProgressBar) parentView.findViewById(R.id.video_progress_bar);
		// The progress range is in the same units the caller later passes to onStateChanged.
		progressBar.setMax(milliseconds);
	}

	@Override
	public void onTouchDown(View btn, MotionEvent event) {
		if (videoBtn != null) {
			videoBtn.setImageResource(R.drawable.btn_vedio_record_hold_on);
		}
		if (recordTipView != null) {
			recordTipView.setText(R.string.release_to_send);
			recordTipView.setVisibility(View.VISIBLE);
		}
		screenRect = getScreenRect(btn);
		radius = btn.getWidth() / 2;
		// Both centre coordinates add half the width, so the hit area is a circle of that radius
		// even when the button's height differs.
		centerX = Math.abs(screenRect.left) + radius;
		centerY = Math.abs(screenRect.top) + radius;
		if (topTipView != null) {
			topTipView.setText(R.string.drag_up_cancel);
		}
		outOfRange = false;
		recordTime = 0;
		Context context = CocoApplication.getAppContext();
		// Restores the normal drawable, since the previous gesture may have left the red one set
		// by onTouch.
		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));
		progressBar.setProgress(0);
	}

	@Override
	public void onTouch(MotionEvent event) {
		// squared distance from the button centre, relative to the button radius
		double distance = (Math.pow(Math.abs(event.getRawX() - centerX), 2) + Math.pow(Math.abs(event.getRawY() - centerY), 2)) / Math.pow(radius, 2);
		// Squeezes the ratio to 0 or 1: with radius 50, a finger 30px away gives 900/2500 = 0.36,
		// which becomes 0, and one 60px away gives 3600/2500 = 1.44, which becomes 1.
		if (distance < 1) {
			distance = 0;
		}
		if (distance > 1) {
			distance = 1;
		}
		// A finger exactly on the circle edge gives a ratio of exactly 1, which counts as out of
		// range.
		outOfRange = distance >= 1;
		Context context = CocoApplication.getAppContext();
		if (videoBtn != null) {
			videoBtn.setImageResource(outOfRange ? R.drawable.btn_vedio_record_hold_off : R.drawable.btn_vedio_record_hold_on);
		}
		if (recordTipView != null) {
			recordTipView.setVisibility(outOfRange ? View.INVISIBLE : View.VISIBLE);
		}
		if (topTipView != null) {
			topTipView.setTextColor(outOfRange ? context.getResources().getColor(R.color.progress_red) : context.getResources().getColor(R.color.gray_808080));
			topTipView.setText(outOfRange ? R.string.record_release_cancel : R.string.drag_up_cancel);
		}
		if (progressBar != null) {
			progressBar.setProgressDrawable(outOfRange ? context.getResources().getDrawable(R.drawable.progressbar_red) : context.getResources()
					.getDrawable(R.drawable.progressbar));
		}
	}

	@Override
	public boolean onTouchEnd(MotionEvent event) {
		Context context = CocoApplication.getAppContext();
		if (videoBtn != null) {
			videoBtn.setImageResource(R.drawable.btn_vedio_record_hold);
		}
		if (recordTipView != null) {
			recordTipView.setVisibility(View.VISIBLE);
			recordTipView.setText(R.string.video_hold_record);
		}
		if (topTipView != null) {
			topTipView.setTextColor(context.getResources().getColor(R.color.gray_808080));
			topTipView.setText(R.string.drag_up_cancel);
		}
		recordTime = 0;
		if (progressBar != null) {
			resetProgress();
		}

		// True when the last move before release was outside the circle, or false if no move came
		// after touch down.
		return outOfRange;
	}

	@Override
	public void onStateChanged(int times) {

		// Progress callbacks that arrive when the recorder singleton is not recording are ignored,
		// so a late tick cannot move the bar after a reset.
		if (progressBar != null && ChatVideoRecorder.getInstance().isRecording()) {
			progressBar.setProgress(times);
		}
	}

	public void resetProgress() {
		progressBar.setProgress(0);
	}

	private static Rect getScreenRect(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Only left and top are read by the caller, and they come from getLocationOnScreen.
		return new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(), location[1] + v.getMeasuredHeight());
	}

}
