package com.braranor.sollezo.uiwidget;

/**
 * Told when Back is pressed while the soft keyboard is still up, before the keyboard takes it.
 */
public interface KeyBackListener {
    /**
     * Called on the key's release; the release is consumed, so the input method does not get it.
     */
    void handleBackPress();
}
