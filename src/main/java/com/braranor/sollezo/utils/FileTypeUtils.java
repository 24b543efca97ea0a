package com.braranor.sollezo.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The kind of an image file, told by its first bytes.
 */
public final class FileTypeUtils {

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_JPEG = 31;
	public static final int TYPE_PNG = 32;
	public static final int TYPE_GIF = 33;

	public static class FileTypeInfo {
		public final int type;

		FileTypeInfo(int type) {
			this.type = type;
		}
	}

	private FileTypeUtils() {
	}

	/** The file's kind; null when it cannot be read. */
	public static FileTypeInfo getFileType(String path) {
		byte[] head = new byte[4];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// A file shorter than 4 bytes is reported as unknown, not null.
			if (in.read(head) < head.length) {
				return new FileTypeInfo(TYPE_UNKNOWN);
			}
		} catch (IOException e) {
			// Only a failure to open or read, such as a missing file, gives null.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// A JPEG file starts with the bytes FF D8.
		if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
			return new FileTypeInfo(TYPE_JPEG);
		}
		// A PNG file starts with 0x89 followed by "PNG".
		if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
			return new FileTypeInfo(TYPE_PNG);
		}
		// A GIF file starts with "GIF".
		if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
			return new FileTypeInfo(TYPE_GIF);
		}
		return new FileTypeInfo(TYPE_UNKNOWN);
	}
}
