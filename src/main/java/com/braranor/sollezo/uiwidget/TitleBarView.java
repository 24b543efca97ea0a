package com.braranor.sollezo.uiwidget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrilia.android.image.ImageViewEx;

/**
 * The full-screen avatar viewer: laid over the given screen, it shows the big picture (the preview
 * stands in while the big one loads or when it fails) until it is tapped or hidden.
 */
public class TitleBarView {
    private FrameLayout overlay;
    private ViewGroup parent;

    /**
     * @param parent the view group the viewer covers
     * @param from the view that was tapped; the viewer opens over the screen that holds it
     */
    public void show(ViewGroup parent, View from, String previewUrl, String url) {
        // Any earlier overlay is removed first, so only one viewer shows at a time.
        hide();
        this.parent = parent;
        overlay = new FrameLayout(parent.getContext());
        overlay.setBackgroundColor(Color.BLACK);
        ImageViewEx image = new ImageViewEx(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        overlay.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap anywhere on the viewer closes it.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A missing or empty big URL falls back to the preview URL.
        image.loadImage(url == null || url.length() == 0 ? previewUrl : url, previewUrl, null, 0, 0);
    }

    public boolean isShowing() {
        // True only while the overlay is attached to a parent.
        return overlay != null && overlay.getParent() != null;
    }

    public void hide() {
        if (overlay != null && parent != null) {
            parent.removeView(overlay);
        }
        // The parent is kept; a later show sets it again.
        overlay = null;
    }
}
