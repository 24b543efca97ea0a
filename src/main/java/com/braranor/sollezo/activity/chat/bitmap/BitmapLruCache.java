/*
 * A two-tier in-memory bitmap cache. The primary tier is this LruCache, bounded by total bitmap
 * bytes. Any entry that leaves it, whether by eviction, removal or replacement, is moved into a
 * 40-entry cache of soft references. getBitmap checks that soft tier when the primary tier misses.
 */
package com.braranor.sollezo.activity.chat.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    /**
     * Bounded by entry count rather than bytes, because sizeOf is not overridden here. The least
     * recently used soft reference is dropped after 40 entries.
     */
    private LruCache<String, SoftReference<Bitmap>> softCache = new LruCache<String, SoftReference<Bitmap>>(40);

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        // Size in bytes, matching the byte-based maxSize. For example, 300 rows of 1200 bytes each
        // count as 360000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Runs for eviction, explicit removal and replacement by put. On replacement, the old
        // bitmap lands in the soft tier under the same key, but getBitmap checks the primary tier
        // first, so the new value still wins.
        softCache.put(key, new SoftReference<Bitmap>(oldValue));
    }

    /**
     * A soft-tier hit is returned without being promoted back into the primary tier. A reference
     * already cleared by the garbage collector is removed so it is not checked again.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = get(key);
        if (bitmap == null) {
            SoftReference<Bitmap> softReference = softCache.get(key);
            if (softReference != null) {
                bitmap = softReference.get();
                if (bitmap == null) {
                    softCache.remove(key);
                }
            }
        }
        return bitmap;
    }

    public void clearAll() {
        // evictAll routes every entry through entryRemoved into softCache, so softCache must be
        // emptied after it, not before.
        evictAll();
        softCache.evictAll();
    }
}
