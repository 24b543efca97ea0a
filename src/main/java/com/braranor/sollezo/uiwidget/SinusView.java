package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording level shown as a sine wave whose height follows the microphone's level in dB.
 */
public class SinusView extends View {
    /** Levels at or above this many dB draw the wave at full height. */
    private static final float MAX_DB = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;

    public SinusView(Context context) {
        super(context);
        init();
    }

    public SinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRmsdB(float rmsdB) {
        // The level is clamped to 0..MAX_DB, then scaled to 0..1: 5 dB gives 0.5, and -3 dB gives
        // 0.
        level = Math.max(0f, Math.min(rmsdB, MAX_DB)) / MAX_DB;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // The amplitude is at least 5% of half the height, so silence still draws a small wave.
        float amplitude = mid * Math.max(level, 0.05f);
        path.reset();
        path.moveTo(0, mid);
        for (int x = 1; x <= w; x++) {
            // x*4π/w reaches 4π at the right edge, giving two full periods across the width. The
            // max guards against a zero width.
            path.lineTo(x, mid + amplitude * (float) Math.sin(x * 4 * Math.PI / Math.max(w, 1)));
        }
        canvas.drawPath(path, paint);
    }
}
