package com.obrilia.android.tcplogin;

import java.util.Arrays;

/**
 * An in-memory byte queue: bytes are appended, then read off the front in chunks.
 */
public class MemoryFile {
    private byte[] data = new byte[0];
    private int consumed = 0;

    public void writeBytes(byte[] bytes) {
        byte[] grown = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, grown, data.length, bytes.length);
        data = grown;
    }

    /** Up to size of the bytes not yet consumed, without consuming them. */
    public byte[] getAvailableBytes(int size) {
        int n = Math.min(size, getAvailableBytesLength());
        return Arrays.copyOfRange(data, consumed, consumed + n);
    }

    public int getAvailableBytesLength() {
        return data.length - consumed;
    }

    public void consumedSize(int size) {
        consumed = Math.min(data.length, consumed + size);
    }
}
