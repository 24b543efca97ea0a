/*
 * Listener for per-source completion or error of sounds queued in SoundPlayManager.
 */
package com.braranor.sollezo.utils;

public interface SoundCallback
{
    void onSoundComplete(long unique, Object source, int index);

    void onSoundError(long unique, Object source, int index);
}
