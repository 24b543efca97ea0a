/*
 * Stand-in for the norlanex ad SDK's MediaView: a plain ImageView; no ad image is ever loaded
 * (see NativeAd: loads report no fill).
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView; nothing loads into it, as NativeAd never reports a ready ad.
 */
public class MediaView extends ImageView {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
