package com.obrilia.android.storage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files kept in one directory, each file named by its key. Files are
 * written in place by the caller and handed to the cache with tempEdit(key).tempCommit(); when the
 * total passes maxSize the least recently used files are deleted. Use order is kept in the files'
 * modification times, so a reopened cache starts from it.
 */
public final class DiskLruCache {

    private final File directory;
    private final long maxSize;
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);
    private long size = 0;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** Opens the cache in directory, taking in the files already there, oldest used first. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : files) {
                if (f.isFile()) {
                    cache.entries.put(f.getName(), f.length());
                    cache.size += f.length();
                }
            }
        }
        cache.trimToSize();
        return cache;
    }

    /** Editing the entry of key, whose file is written in place. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        /** Takes the key's file into the cache as most recently used. */
        public void tempCommit() {
            synchronized (DiskLruCache.this) {
                File f = new File(directory, key);
                Long old = entries.remove(key);
                if (old != null) {
                    size -= old;
                }
                if (f.isFile()) {
                    entries.put(key, f.length());
                    size += f.length();
                    f.setLastModified(System.currentTimeMillis());
                }
                trimToSize();
            }
        }
    }

    public synchronized Editor tempEdit(String key) {
        return new Editor(key);
    }

    /** The key's file, marked as most recently used, or null when it is not cached. */
    public synchronized File tempGet(String key) {
        if (entries.get(key) == null) {
            return null;
        }
        File f = new File(directory, key);
        f.setLastModified(System.currentTimeMillis());
        return f;
    }

    public synchronized boolean remove(String key) {
        Long old = entries.remove(key);
        if (old == null) {
            return false;
        }
        size -= old;
        return new File(directory, key).delete();
    }

    /** The bytes the cached files take. */
    public synchronized long size() {
        return size;
    }

    /** Deletes every cached file. */
    public synchronized void delete() {
        for (String key : entries.keySet()) {
            new File(directory, key).delete();
        }
        entries.clear();
        size = 0;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            new File(directory, e.getKey()).delete();
            size -= e.getValue();
            it.remove();
        }
    }
}
