/*
 * Fills the whole view with a radial gradient whose colors are blended by a factor. updateGradient
 * builds a RadialGradient centered on the view with a radius of three quarters of the height, and
 * onDraw paints the canvas with it.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RadialGradientView extends View {

    private Paint paint = new Paint();
    private Shader gradient;

    /**
     * RGB triples: A is the center color and B the edge color, each blended from its start value
     * to its end value.
     */
    private final int[] colorStartA = {0x48, 0x68, 0xC5};
    private final int[] colorStartB = {0x1D, 0x1E, 0x20};
    private final int[] colorEndA = {0xC9, 0x3A, 0x58};
    private final int[] colorEndB = {0x24, 0x1D, 0x1F};

    public RadialGradientView(Context context) {
        super(context);
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skipped while the height is 0, since RadialGradient rejects a non-positive radius.
     */
    public void updateGradient(float alpha) {
        if (getHeight() > 0) {
            gradient = new RadialGradient(getWidth() / 2, getHeight() / 2,
                    (int) (getHeight() * 0.75f),
                    interpolateColorA(alpha),
                    interpolateColorB(alpha),
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Builds the first gradient with factor 0 on the first layout only; later size changes
        // keep the existing shader.
        if (oldw == 0 && w > 0) {
            updateGradient(0x00);
        }
    }

    private int interpolateColorA(float factor) {
        // Alpha rises from 0.8 to 1.0 with the factor, and each channel moves linearly. For
        // example, factor 0.5 gives alpha (int)(255*0.9)=229 and red
        // 0x48+(int)(129*0.5)=72+64=136.
        double alpha = 0.8 + (0.2 * factor);
        return Color.argb((int) (0xFF * alpha),
                colorStartA[0] + (int) (((colorEndA[0] - colorStartA[0]) * factor)),
                colorStartA[1] + (int) (((colorEndA[1] - colorStartA[1]) * factor)),
                colorStartA[2] + (int) (((colorEndA[2] - colorStartA[2]) * factor)));
    }

    private int interpolateColorB(float factor) {
        double alpha = 0.8 + (0.2 * factor);
        return Color.argb((int) (0xFF * alpha),
                colorStartB[0] + (int) (((colorEndB[0] - colorStartB[0]) * factor)),
                colorStartB[1] + (int) (((colorEndB[1] - colorStartB[1]) * factor)),
                colorStartB[2] + (int) (((colorEndB[2] - colorStartB[2]) * factor)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // drawPaint fills the entire clip. Before the first gradient is built, the paint has no
        // shader and fills with its default color.
        canvas.drawPaint(paint);
        canvas.restore();

    }
}
