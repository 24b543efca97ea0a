package com.braranor.sollezo.uiwidget;

/**
 * Told the new and old size of a resizing layout, for example when the soft keyboard shrinks it.
 */
public interface AdapterProvider {
    /**
     * New width and height first, then the old ones.
     */
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
