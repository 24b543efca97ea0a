package com.braranor.sollezo.uiwidget.gif;

/**
 * Told when a GIF has been loaded into its view, or could not be.
 */
public interface GifAnimationListener {
    void onLoaded();

    /**
     * Also called when the controller names no URL at all.
     */
    void onLoadFailed();
}
