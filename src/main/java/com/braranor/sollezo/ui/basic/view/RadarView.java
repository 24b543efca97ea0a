/*
 * Draws a radar-like figure: three rings around one center, a blue center dot, a red dot and a
 * green horizontal midline, plus an optional needle. onDraw recomputes all geometry from the
 * measured size each time. setDirection stores the needle angle and invalidates the view, so the
 * next draw shows it.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * <br>类描述: 雷达图</br>
 */
public class RadarView extends View {

    private Paint linePaint = new Paint();
    private Paint centerPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint ringPaint = new Paint();

    private int width, height;

    private final int dotRadius = 8;

    /**
     * Angle in degrees; -720 means no direction yet, so the needle is drawn only after
     * setDirection sets another value.
     */
    private float direction = -720;

    public RadarView(Context context) {
        super(context);
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(Color.GREEN);
        centerPaint.setColor(Color.BLUE);
        dotPaint.setColor(Color.RED);
        ringPaint.setColor(Color.GREEN);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        dotPaint.setAntiAlias(true);
        centerPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        final int half = height / 2;

        // Makes the inner ring pass through both left corners and through (width/3, height/2).
        // With width 600 and height 400: radius = 100 + 100 = 200, the center is (0, 200), and (0,
        // 0) lies 200 away.
        int radius = width / 6 + 3 * height * height / (8 * width);
        // The rings have radius r, width/3 + r and 2*width/3 + r around this center, so they cross
        // the midline at x = width/3, 2*width/3 and width.
        int ringX = width / 3 - radius;
        int ringY = height / 2;
        canvas.drawCircle(ringX, ringY, radius, ringPaint);
        canvas.drawCircle(ringX, ringY, width / 3 + radius, ringPaint);
        canvas.drawCircle(ringX, ringY, width * 2 / 3 + radius, ringPaint);

        canvas.drawCircle(width / 2, height / 2, dotRadius, centerPaint);

        canvas.drawCircle(width / 3, height / 3, dotRadius, dotPaint);
        canvas.drawLine(0, half, width, half, linePaint);
        if (direction != -720) {
            // 0 degrees points up and 90 points right. Direction 90 gives x = 60, y = half: a 60
            // px needle from the left end of the midline.
            final int x = (int) (60 * Math.sin(direction * Math.PI / 180));
            final int y = (int) (half - 60
                    * Math.cos(direction * Math.PI / 180));
            canvas.drawLine(0, half, x, y, linePaint);
        }
    }

    public void setDirection(final float direction) {
        this.direction = direction;
        this.invalidate();
    }
}
