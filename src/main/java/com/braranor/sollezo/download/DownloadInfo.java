/*
 * Progress record for one URL, shared between a DownloadTask and its listeners.
 */
package com.braranor.sollezo.download;

public class DownloadInfo {
    public long total = 0;
    public long progress = 0;
    public String url;
    public DownloadInfo(String url) {
        this.url = url;
    }
}
