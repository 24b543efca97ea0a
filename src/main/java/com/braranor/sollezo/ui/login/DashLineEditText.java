/*
 * A numeric entry field for a fixed-length code that keeps its real text invisible and paints its
 * own look: a gray bar under each slot and each typed digit centred above its bar. Input is capped
 * at dashCount characters, and after the view is attached its width is set to fit dashCount bars
 * with gaps between them. Each edit reapplies a transparent span over the text and notifies an
 * optional DashLineCallback, which receives the whole code once exactly four digits are present.
 */
package com.braranor.sollezo.ui.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

public class DashLineEditText extends EditText {

	private DashLineCallback callback = null;

	/**
	 * Drives the length filter, the computed width and the number of bars drawn, so all three
	 * agree on the slot count.
	 */
	private int dashCount = 4;

	private int digitTextSize = 24;

	/**
	 * Width and gap are in dp and are converted with dipToPx at each use.
	 */
	private float dashWidth = 32.5f;

	private float dashGap = 6.5f;

	/**
	 * setTextColor can be called from the EditText constructor before initView runs, so both
	 * methods create this paint lazily.
	 */
	private Paint dashPaint = null;

	/**
	 * Created once and reused, so removeSpan in the watcher can drop the earlier copy before it is
	 * set again.
	 */
	private ForegroundColorSpan transparentSpan = null;

	public DashLineEditText(Context context) {
		super(context);
		initView();
	}

	public DashLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// In the layout editor preview, none of the custom setup is applied.
		if(isInEditMode())
			return;
		setBackgroundDrawable(null);
		setCursorVisible(false);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setLongClickable(false);
		// The LengthFilter keeps the text no longer than the number of bars, so every digit has a
		// slot to sit over.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(dashCount) });
		if (dashPaint == null) {
			dashPaint = new Paint();
		}
		dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setTextSize(AppUtils.dipToPx(digitTextSize));
		setHint(R.string.input_verify_code);
		setHintTextColor(getResources().getColor(R.color.color_c8c8c8));
		// This goes through the override below, so the view's own text is transparent and only the
		// hint shows through the normal text drawing.
		setTextColor(Color.TRANSPARENT);
		addTextChangedListener(textWatcher);
		// The layout params are read inside a posted Runnable because they are only available once
		// the view has a parent.
		updateLayoutWidth();
	}

	@Override
	public void setTextColor(int color) {
		// Whatever colour is passed, the EditText's own text stays transparent; the requested
		// colour goes only to dashPaint.
		super.setTextColor(getContext().getResources().getColor(
				android.R.color.transparent));
		if (dashPaint == null) {
			dashPaint = new Paint();
		}
		dashPaint.setColor(color);
		invalidate();
	}

	private void updateLayoutWidth() {
		post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams params = getLayoutParams();
				// Example with 4 bars, 32.5dp wide and 6.5dp apart: 4*32.5 + 3*6.5 = 130 + 19.5 =
				// 149.5dp, with each part converted to px before the sum is truncated to an int.
				params.width = (int) (AppUtils.dipToPx(dashWidth) * dashCount
						+ AppUtils.dipToPx(dashGap) * (dashCount - 1));
				setLayoutParams(params);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super draws the hint and the transparent text, then the bars and digits are painted on
		// top of it.
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}
		drawDashes(canvas);
		drawDigits(canvas);
	}

	private void drawDashes(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getContext().getResources().getColor(R.color.gray_808080));
		for (int i = 0; i < dashCount; i++) {
			// Bar i spans from i*(width+gap) to (i+1)*width + i*gap. For i = 1 that is 39dp to
			// 71.5dp, and each bar is 2dp tall at the bottom edge.
			int left = (int) (AppUtils.dipToPx(dashWidth) * i + AppUtils.dipToPx(dashGap)
					* i);
			int top = (int) (getHeight() - AppUtils.dipToPx(2));
			int right = (int) (AppUtils.dipToPx(dashWidth) * (i+1) + AppUtils
					.dipToPx(dashGap) * i);
			int bottom = getHeight();
			Rect rect = new Rect(left, top, right, bottom);
			canvas.drawRect(rect, paint);
		}
	}

	private void drawDigits(Canvas canvas) {
		String digits = getText().toString();
		if (TextUtils.isEmpty(digits)) {
			return;
		}

		Paint.FontMetrics fontMetrics = dashPaint.getFontMetrics();
		// The baseline comes from the view's half height, adjusted by the font's descent and half
		// its full top-to-bottom height, so the glyphs sit near the vertical middle.
		float baseline = getHeight()/2  //dash line center position
				- fontMetrics.descent
				+ (fontMetrics.bottom - fontMetrics.top) / 2f;
		// The average glyph width (full width / digit count) is used for every digit. Each x is
		// the bar's centre minus half that average, so for i = 0 it is 16.25dp minus half a glyph.
		float fullTextWidth = measureTextWidth(getText().toString());
		int digitCount = digits.length();
		for (int i = 0; i < digitCount; i++) {
			String digit = String.valueOf(digits.charAt(i));
			float x = (AppUtils.dipToPx(dashWidth) * (i + 0.5f) + AppUtils.dipToPx(dashGap) * i)
					- (fullTextWidth / digitCount) / 2f;
			// Colour and size are set again for each digit, so digits are drawn black at
			// digitTextSize dp whatever colour setTextColor received.
			dashPaint.setColor(Color.BLACK);
			dashPaint.setTextSize(AppUtils.dipToPx(digitTextSize));
			canvas.drawText(digit, x, baseline, dashPaint);
		}
	}

	private float measureTextWidth(String text) {
		// A fresh paint that shares only the text size, so measuring does not touch dashPaint's
		// other settings.
		Paint paint = new Paint();
		paint.setTextSize(dashPaint.getTextSize());
		return paint.measureText(text);
	}

	public void setDashLineCallBack(DashLineCallback callback) {
		this.callback = callback;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (callback != null) {
				// clearInput is called on every change, before the span is updated and before
				// afterTextChanged runs.
				callback.clearInput();
			}
			Editable editable = getText();
			if (editable != null) {
				// keep the real text invisible; digits are drawn in onDraw
				if (transparentSpan == null) {
					transparentSpan = new ForegroundColorSpan(getContext()
							.getResources().getColor(
									android.R.color.transparent));
				}
				// SPAN_EXCLUSIVE_EXCLUSIVE does not grow over text inserted at its edges, so the
				// span is removed and set again over the full length after each change.
				editable.removeSpan(transparentSpan);
				editable.setSpan(transparentSpan, 0, editable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (callback != null) {
				callback.onTextChanged(s);
				String text = s.toString();
				// The length is checked against a fixed 4, not dashCount. isDigitsOnly is true for
				// an empty string, so the length test is what keeps empty text out.
				if (TextUtils.isDigitsOnly(text) && text.length() == 4) {
					callback.setInputText(text);
				}
			}
		}
	};
}
