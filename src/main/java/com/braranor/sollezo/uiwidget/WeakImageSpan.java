package com.braranor.sollezo.uiwidget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * An ImageSpan (an emoji in text) that keeps its drawable only weakly once drawn, so a cached
 * emoji bitmap can be freed with the text that shows it.
 */
public class WeakImageSpan extends ImageSpan {
    private WeakReference<Drawable> drawableRef;

    public WeakImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = drawableRef != null ? drawableRef.get() : null;
        // Before first use, or once the drawable has been collected, ImageSpan is asked again and
        // the result is kept weakly.
        if (d == null) {
            d = super.getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }
        return d;
    }
}
