/*
 * Stand-in for the norlanex ad SDK's AdIconView: a plain ImageView; no ad image is ever loaded
 * (see NativeAd: loads report no fill).
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView; nothing loads into it, as NativeAd never reports a ready ad.
 */
public class AdIconView extends ImageView {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
