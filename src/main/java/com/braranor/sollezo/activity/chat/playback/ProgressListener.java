package com.braranor.sollezo.activity.chat.playback;

/**
 * Every event carries the item id except onFileReady and onError, which carry none.
 */
public interface ProgressListener {
    void onStart(long id);
    void onFileReady(FileInfo fileInfo);
    void onProgress(float progress, long id);
    void onPause(long id);
    void onStop(long id);
    void onSeek(long id);
    void onError(int errCode);
}
