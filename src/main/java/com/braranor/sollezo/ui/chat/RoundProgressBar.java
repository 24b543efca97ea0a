/*
 * Round progress indicator drawn as a pie (filled) or a ring arc, starting at the top and sweeping
 * clockwise in proportion to progress/max, over an optional gray full circle. Values come from XML
 * attributes or setters, and setProgress and setMax clamp so that progress stays within 0..max.
 * startTimer sets a range and schedules a ProgressTimerTask on the Timer every 25 ms. refreshOnUi
 * posts a ProgressRefreshRunnable to the view's Handler. stopTimer, also run when the view is
 * detached, cancels the task and resets progress to 0.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.sollezo.StyleableAttrs;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Timer;

public final class RoundProgressBar extends View {

	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint strokePaint;

	private int color;
	private int strokeWidth;

	
	private long startAngle;

	/*
	 * true for pie, false to just draw an arc(donut)
	 */
	private boolean filled;

	private boolean showBackground;

	private int inset;
	private RectF bounds;

	
	private long max;
	private long progress;
	/**
	 * Start value passed to the current startTimer run.
	 */
	long startProgress;

	/**
	 * Max that stopTimer restores; setMax and startTimer both overwrite it.
	 */
	private long defaultMax;

	private final int refreshInterval = 25;
	private Timer timer;
	ProgressTimerTask progressTask;
	/**
	 * True between startTimer and stopTimer; while it is set, startTimer refuses to start a second
	 * run.
	 */
	boolean running;
	
	private Handler handler = new Handler();

	/**
	 * Posts a ProgressRefreshRunnable to the Handler created with this view, which runs it on that
	 * Handler's thread.
	 */
	final void refreshOnUi() {
		if(handler != null)
			handler.post(new ProgressRefreshRunnable(this));
	}
	
	public RoundProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();

		// Attributes are read by index: 0 max (default 100), 1 filled (true), 2 stroke width in
		// dip (3), 3 progress color, 4 background shown (true), 5 inset (0).
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.RoundProgressBar);

		max = a.getInt(0, 100);
		defaultMax = max;
		// filled progress
		filled = a.getBoolean(1, true);

		// Ring mode draws both arcs as strokes instead of filled shapes.
		if(!filled) {
			progressPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}

		// some inset, to make the progress pie smaller
		inset = a.getInt(5, 0);
		showBackground = a.getBoolean(4, true);

		// stroke width in dip, converted to pixels; a filled pie has no stroke
		strokeWidth = a.getInt(2, 3);
		strokeWidth = DisplayUtil.dipToPx(strokeWidth);
		strokeWidth = filled ? 0 : strokeWidth;
		progressPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);

		color = a.getColor(3, -13312);
		progressPaint.setColor(color);

		// Returns the TypedArray to the system pool; it must not be used after this.
		a.recycle();
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		strokePaint.setStrokeWidth(0f);

		strokeWidth = 0;
		color = -13312;

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);

		// setStrokeWidth for the various paints as well
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(color);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(Color.GRAY);

		// -90 degrees is 12 o'clock in Canvas angles, so progress grows clockwise from the top.
		startAngle = -90;
		progress = 0;
		max = 100;
		defaultMax = 100;
		filled = true;
		showBackground = true;
		inset = 0;

		bounds = new RectF(0f, 0f, 0f, 0f);

		startProgress = 0;
		running = false;
		timer = new Timer();
	}

	/**
	 * @param progress
	 *            the progress (should be in the range 0 to this.max)
	 */
	public synchronized void setProgress(long progress) {
		// Clamped to 0..max; with max 100, a value of 150 becomes 100 and -5 becomes 0.
		this.progress = progress;

		if(this.progress < 0)
			this.progress = 0;
		if(this.progress > this.max)
			this.progress = this.max;
		invalidate();
	}

	/**
	 * @return the current progress
	 */
	public synchronized long getProgress() {
		return this.progress;
	}

	/**
	 * Sets the max value for this progress indicator
	 * 
	 * @param max
	 *            the max
	 */
	public synchronized void setMax(long max) {
		// Non-positive values are ignored, which keeps the division in onDraw away from zero.
		if(max > 0) {
			this.max = max;
			// progress should never be bigger than max
			if(progress > max)
				progress = max;
			defaultMax = this.max;
			invalidate();
		}
	}

	/**
	 * @return the max value
	 */
	public synchronized long getMax() {
		return this.max;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The arc rectangle is pulled in by half the stroke width so the stroke is not clipped at
		// the edges, and a nonzero inset replaces padding. For example, a 100x100 view with stroke
		// 6 and no padding gives bounds 3,3 to 97,97.
		if(inset != 0) {
			bounds.set(inset + strokeWidth / 2, inset + strokeWidth / 2, w -
					strokeWidth / 2 - inset, h - strokeWidth / 2 - inset);
		} else {
			int left = getPaddingLeft();
			int right = getPaddingRight();
			int top = getPaddingTop();
			int bottom = getPaddingBottom();

			bounds.set(left + strokeWidth / 2, top + strokeWidth / 2, w -
					right - strokeWidth / 2, h - bottom - strokeWidth / 2);
		}
	}

	public synchronized void startTimer(long start, long countTo) {
		// Ignored when already running or when the range is invalid, for example start 5 with
		// countTo 3.
		if(countTo <= 0 || running || start < 0 || start > countTo) {
			return;
		}

		running = true;

		// Cancels any leftover task before scheduling the new one, so the old one stops updating
		// progress.
		if(progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}

		max = countTo;
		defaultMax = max;
		setProgress(start);
		startProgress = start;

		progressTask = new ProgressTimerTask(this);
		timer.schedule(progressTask, refreshInterval, refreshInterval);
	}

	public synchronized void stopTimer() {
		running = false;

		// Restores max, resets progress to 0 and cancels the task; the Timer itself is kept for
		// the next run.
		max = defaultMax;
		setProgress(0);

		if(progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	/*
	 * Main draw-handler
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(showBackground) {
			canvas.drawArc(bounds, 0, 360f, filled, backgroundPaint);
		}

		// Sweep is the progress fraction of a full turn; 25 of 100 gives 90 degrees, from the top
		// to 3 o'clock. When filled, drawArc includes the center, giving a pie wedge.
		float sweep = ((float) progress / (float) max) * 360f;

		canvas.drawArc(bounds, startAngle, sweep, filled, progressPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any running task so it does not keep firing after the view leaves the window.
		stopTimer();
		super.onDetachedFromWindow();
	}
}
