package com.braranor.sollezo.uiwidget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with zoom and pan (see PhotoViewAttacher), for the picture pages of a ViewPager.
 */
public class PhotoView extends ImageView {
    /**
     * Assigned only after super() returns. ImageView's constructor can call setScaleType and
     * setImageDrawable before that, so those methods check for null.
     */
    public final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    /**
     * For a wide picture of the given size: it fills the width of the pager's page.
     */
    public void fitToWidth(float width, float height, ViewPager pager) {
        // Refits at once and drops any zoom or pan the user made.
        setFit(PhotoViewAttacher.Fit.WIDTH);
    }

    /**
     * For a tall picture of the given size: it fills the height of the pager's page.
     */
    public void fitToHeight(float width, float height, ViewPager pager) {
        setFit(PhotoViewAttacher.Fit.HEIGHT);
    }

    /**
     * CENTER_INSIDE shows a small picture at its own size; any other type fits it into the view.
     * The view itself always draws through the attacher's matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX passes through. The attacher's constructor sets it, and the view must keep
        // drawing through the matrix.
        if (attacher == null || scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        // Any other type only changes the fit. The view's own scale type stays MATRIX.
        setFit(scaleType == ScaleType.CENTER_INSIDE ? PhotoViewAttacher.Fit.CENTER_INSIDE : PhotoViewAttacher.Fit.CENTER);
    }

    private void setFit(PhotoViewAttacher.Fit fit) {
        attacher.fit = fit;
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture starts fitted, with zoom and pan reset.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and drops the user's zoom.
        attacher.update();
    }
}
