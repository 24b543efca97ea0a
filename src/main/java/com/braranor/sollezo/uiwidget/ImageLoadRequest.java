/*
 * Carries a path, position and target views, which the loader hands back untouched to
 * ImageLoadCallback.onLoaded.
 */
package com.braranor.sollezo.uiwidget;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageLoadRequest {
    public ImageView imageView;
    public ImageView overlayView;
    public TextView titleView;
    public TextView subtitleView;
    public boolean visible = true;
    public int position;
    public String path;// file path
}
