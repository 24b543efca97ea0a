/*
 * Playback events keyed by a long id; file readiness arrives as a FileInfo, and errors as int
 * codes.
 */
package com.braranor.sollezo.activity.chat.playback;

public interface ProgressListener {
    void onStart3(long id);
    void onFileReady(FileInfo fileInfo);
    void onProgress(float progress, long id);
    void onPause2(long id);
    void onStop2(long id);
    void onSeek(long id);
    void onError(int errCode);
}
