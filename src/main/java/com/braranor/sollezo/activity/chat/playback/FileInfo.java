/*
 * Mutable holder pairing a File with a long length, passed to ProgressListener.onFileReady; the
 * fields stay null and zero until their setters run.
 */
package com.braranor.sollezo.activity.chat.playback;

import java.io.File;

public final class FileInfo {
    private File file;
    private long length;

    public FileInfo() {
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }


    public long getLength() {
        return this.length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
