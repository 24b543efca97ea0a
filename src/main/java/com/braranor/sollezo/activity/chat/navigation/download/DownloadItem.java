/*
 * Mutable record for one download: its id, source URL, local path, kind, byte counters, progress
 * percentage and retry count, all held in public fields with no accessors.
 */
package com.braranor.sollezo.activity.chat.navigation.download;

public class DownloadItem {

	public static enum DownloadKind {
		Image, DownLoadType, BigImage
	};

	public String downloadId;
	public String selectName;
	public String localPath;
	public String url;
	public DownloadKind type;
	public long totalSize = 0;
	public long downloadedSize = 0;
	/** percent downloaded */
	public int progress;
	public int retryCount = 0;

	@Override
	public String toString() {
		// Debug text labels the byte counters fileSize and nowDown and leaves out the download
		// kind.
		return "DownHolder{" + "id=" + downloadId + ", select='" + selectName
				+ '\'' + ", path='" + localPath + '\'' + ", urlString='" + url
				+ '\'' + ", fileSize='" + totalSize + '\'' + ", nowDown='"
				+ downloadedSize + '\'' + ", progress=" + progress
				+ ", retry='" + retryCount + '}';
	}
}
