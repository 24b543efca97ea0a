package com.braranor.sollezo.uiwidget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch and double-tap zoom and panning: the picture is first fitted into the
 * view, then the user's zoom and pan are kept on top of that, with no empty edge showing. A single
 * tap is reported to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** How the picture is fitted before the user zooms. */
    enum Fit { CENTER, CENTER_INSIDE, WIDTH, HEIGHT }

    /**
     * Limits on the user's zoom over the fitted picture: from 1, the plain fit, up to 3 times it.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    /**
     * baseMatrix fits the picture into the view. suppMatrix holds the user's zoom and pan on top
     * of it. drawMatrix is the two combined and is handed to the view.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * The picture's bounds in view coordinates after the last apply(). onScroll reads them to find
     * the edge.
     */
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;
    Fit fit = Fit.CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any touch listener the view had.
        imageView.setOnTouchListener(this);
        // The view must draw through setImageMatrix, which other scale types ignore.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // The factor is clamped so the scale lands exactly on a limit. At scale
                        // 2.5 a factor of 1.5 would give 3.75, so it is cut to 3 / 2.5 = 1.2.
                        // Below 1 it is raised to 1 / scale.
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        } else if (scale * factor < 1f) {
                            factor = 1f / scale;
                        }
                        // Scaling about the fingers' focus keeps the point under them in place.
                        // apply() then closes any edge gap.
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distances from the last event to this one, so the picture
                // moves by their negatives and follows the finger.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                // While the picture can still move this way, the pager must not take the drag.
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                if (parent != null) {
                    // dx > 0 is a drag to the left, toward the picture's right side. Within half a
                    // pixel of an edge the pager may take the drag and turn the page.
                    boolean atEdge = dx > 0 ? displayRect.right <= viewWidth() + 0.5f : displayRect.left >= -0.5f;
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom goes back to the fit, otherwise the picture zooms 2
                // times about the tap.
                if (getScale() > 1f) {
                    resetScale();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /**
     * Back to the fitted picture, without the user's zoom and pan.
     */
    public void resetScale() {
        suppMatrix.reset();
        apply();
    }

    /**
     * The X scale is enough because the shown code only scales uniformly and never rotates. 1
     * means fitted.
     */
    float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a picture, touches are not consumed and pass on.
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector gets no events, so the pinch does not also scroll or
        // tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * Fits the current picture into the view again, for a new picture, size or fit.
     */
    void update() {
        Drawable d = imageView.getDrawable();
        int vw = viewWidth();
        int vh = viewHeight();
        baseMatrix.reset();
        // With no picture, an unmeasured view or a picture without a size, baseMatrix stays
        // identity and nothing is divided by zero.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale;
            switch (fit) {
            case WIDTH:
                // A view 1080 wide and a picture 540 wide give scale 2. The height may overflow.
                scale = vw / dw;
                break;
            case HEIGHT:
                scale = vh / dh;
                break;
            case CENTER_INSIDE:
                // Never above 1: a 200x100 picture in a 1080x1920 view stays 200x100.
                scale = Math.min(1f, Math.min(vw / dw, vh / dh));
                break;
            default:
                // Fits inside both edges: 4000x3000 in 1080x1920 gives min(0.27, 0.64) = 0.27.
                scale = Math.min(vw / dw, vh / dh);
                break;
            }
            baseMatrix.setScale(scale, scale);
            // Centres the scaled picture. The offset is negative on a side that overflows, as
            // WIDTH and HEIGHT allow.
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        // Every refit drops the user's zoom and pan.
        resetScale();
    }

    /**
     * Combines the matrices, shifts the pan so the picture shows no empty edge, and draws. The
     * shift also goes into suppMatrix, so the next gesture starts from the corrected place.
     */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float dx = boundShift(displayRect.left, displayRect.right, viewWidth());
            float dy = boundShift(displayRect.top, displayRect.bottom, viewHeight());
            if (dx != 0 || dy != 0) {
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                displayRect.offset(dx, dy);
            }
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * The shift that centres a picture smaller than the view, or closes a gap at either edge of a
     * larger one.
     */
    private static float boundShift(float start, float end, int size) {
        // Smaller: length 600 in size 1000 starting at 100 gives (1000 - 600) / 2 - 100 = 100, so
        // the picture is centred. Larger: a start at 50 gives -50, and an end at 900 of 1000 gives
        // +100.
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
