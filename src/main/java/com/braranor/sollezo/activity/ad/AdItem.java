package com.braranor.sollezo.activity.ad;

import android.view.View;

/**
 * An ad a screen places in its own container: the view to show, and release when the screen
 * lets it go. AdLoader2 is the one kind there is.
 */
public interface AdItem {

    View getView();

    /**
     * Called when the screen lets the ad go.
     */
    void release();
}
