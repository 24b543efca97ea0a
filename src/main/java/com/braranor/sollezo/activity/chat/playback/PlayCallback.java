/*
 * Two hooks: one gets a selected item as an untyped Object, the other signals finish.
 */
package com.braranor.sollezo.activity.chat.playback;

public interface PlayCallback {
    void onItemSelected(Object obj);
    void onFinish();
}
