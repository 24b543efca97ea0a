package com.braranor.sollezo.utils;

import com.obrilia.android.storage.CocoLruFileCacheStore;
import com.braranor.sollezo.CocoApplication;

/**
 * The disk cache of downloaded GIF files and their thumbnails (at most 50 MB), made on first use.
 */
public final class GifCacheHolder {

	/**
	 * 50 MB = 52,428,800 bytes.
	 */
	private static final long SIZE_LIMIT = 50L * 1024 * 1024;
	private static CocoLruFileCacheStore cacheStore;

	private GifCacheHolder() {
	}

	/**
	 * Synchronized so that two first calls at the same time still create only one store.
	 */
	public static synchronized CocoLruFileCacheStore getCacheStore() {
		if (cacheStore == null) {
			cacheStore = new CocoLruFileCacheStore(CocoApplication.getAppContext(), "gif", SIZE_LIMIT);
		}
		return cacheStore;
	}
}
