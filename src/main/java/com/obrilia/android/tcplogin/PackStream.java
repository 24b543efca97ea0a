package com.obrilia.android.tcplogin;

import java.nio.ByteBuffer;

/**
 * A growable byte stream over a ByteBuffer, read and written at one cursor (big-endian). What is
 * written is held until consumedSize reports it sent. Subclasses that are frame records override
 * packData and unpackData.
 */
public class PackStream {

    /** The stream's storage; size() is the number of valid bytes (the buffer's limit). */
    public static class Buffer {
        public ByteBuffer b;

        public Buffer(int capacity) {
            b = ByteBuffer.allocate(capacity);
        }

        public ByteBuffer getBuffer() {
            return b;
        }

        public int size() {
            return b.limit();
        }
    }

    private Buffer buffer;
    private int pending = 0;

    public PackStream() {
        buffer = new Buffer(1024);
    }

    public Buffer getBuffer() {
        return buffer;
    }

    /** Makes the stream work on the given buffer. */
    void initialize(Buffer buf, boolean copy, boolean resetCursor) {
        if (copy) {
            Buffer c = new Buffer(buf.b.capacity());
            c.b.put(buf.b.array(), 0, buf.b.limit());
            c.b.limit(buf.b.limit());
            c.b.position(0);
            buf = c;
        }
        this.buffer = buf;
        if (resetCursor) {
            buffer.b.position(0);
        }
    }

    public int pos() {
        return buffer.b.position();
    }

    public void pos(int cur) {
        buffer.b.position(cur);
    }

    /** The number of written bytes not yet reported sent. */
    public int size() {
        return pending;
    }

    public void consumedSize(int n) {
        pending = Math.max(0, pending - n);
    }

    /** Empties the stream. */
    public void reset() {
        buffer.b.clear();
        pending = 0;
    }

    /** Grows the storage to hold at least newSize bytes, keeping its content, and moves the cursor there. */
    void resize(int newSize, boolean keepCursor) {
        ensure(newSize);
        if (!keepCursor) {
            buffer.b.position(newSize);
        }
    }

    private void ensure(int capacity) {
        ByteBuffer old = buffer.b;
        if (old.capacity() >= capacity) {
            if (old.limit() < capacity) {
                old.limit(capacity);
            }
            return;
        }
        ByteBuffer grown = ByteBuffer.allocate(Math.max(capacity, old.capacity() * 2));
        int p = old.position();
        old.position(0);
        old.limit(old.capacity());
        grown.put(old);
        grown.position(p);
        buffer.b = grown;
    }

    public void writeByte(byte v) {
        ensure(pos() + 1);
        buffer.b.put(v);
        pending += 1;
    }

    public void writeBlob(byte[] v) {
        ensure(pos() + v.length);
        buffer.b.put(v);
        pending += v.length;
    }

    private void need(int n) throws PackException {
        if (buffer.b.remaining() < n) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }
    }

    public byte readByte() throws PackException {
        need(1);
        return buffer.b.get();
    }

    public short readShort() throws PackException {
        need(2);
        return buffer.b.getShort();
    }

    public int readInt() throws PackException {
        need(4);
        return buffer.b.getInt();
    }

    /** The length bytes at the cursor; the cursor stays (the caller moves it past them). */
    public byte[] readBlob(int length) throws PackException {
        need(length);
        byte[] ret = new byte[length];
        int p = pos();
        buffer.b.get(ret);
        pos(p);
        return ret;
    }

    /** Writes this record at the output cursor of buf. */
    void packData(PackData buf) {
    }

    /** Reads this record from inBuf; 0 when it is valid. */
    int unpackData(byte[] inBuf, boolean netOrder) throws PackException {
        return 0;
    }
}
