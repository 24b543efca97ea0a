/*
 * Runs one client connection to a server over a blocking socket, with one thread reading and one
 * thread writing. Outgoing messages go through postOutData onto a queue that the write thread
 * drains, while payloads over 4096 bytes are cut into framed chunks, one chunk per queue entry.
 * The read thread appends incoming bytes to a buffer and cuts complete frames off its front,
 * checking length and CRC, skipping heartbeats, reassembling fragment frames in a second buffer
 * and adding parsed messages to the caller's response queue. Callbacks registered per sequence
 * number receive send and receive progress. When the connection is lost, each pending sequence
 * gets a failure response before a connection-lost message is queued.
 */
package com.obrilia.android.tcplogin;

import com.obrilia.android.util.AZusLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

/**
 * Connection with server.
 *
 */
public class NioIMConnection {

    /**
     * Stored and returned only through its accessors; the channel itself runs in blocking mode.
     */
    private SelectionKey key = null;
    /**
     * Bytes read from the socket that do not yet form a complete frame; used by the read thread
     * and set to null once every byte is consumed.
     */
    private byte[] indataBuffer = null;
    /**
     * Concatenated payloads of received fragment frames, parsed as a stream of whole frames in its
     * own right; null when empty.
     */
    private byte[] bigfragRecvbuffer_ = null;
    /**
     * Staging buffer for one small outgoing message, used by the write thread and dropped to null
     * on close.
     */
    private PackStream outBuffer = null;

    /**
     * Progress and completion callbacks keyed by sequence number, guarded by this object's lock;
     * filled by postOutData and emptied entry by entry as responses are parsed.
     */
    private HashMap<Short, IMAsyncCallbackBase> mSeqSet = new HashMap<Short, IMAsyncCallbackBase>();
    /**
     * Owned by the caller; every parsed message, every per-request failure and the connection-lost
     * notice is added here.
     */
    private LinkedBlockingQueue<RpcJMsgNode> rspQueue = null;
    private IMConnectionReadTask mReadTask = null;
    private IMConnectionWriteTask mWriteTask = null;

    /**
     * Work queue for the write thread: nodes carrying data, data-less fragment nodes that each
     * trigger one chunk, and the data-less node put by close; null after close.
     */
    private LinkedBlockingQueue<RpcJMsgNode> postMsgQ = null;

    /**
     * Set once by close and read under this object's lock; afterwards close, handleClose and
     * putSeqSetCallback return early.
     */
    private boolean bClosed = false;

    /**
     * Seconds since the epoch, refreshed after each successful read.
     */
    private long lastRecvDataTime = System.currentTimeMillis() / 1000;
    /**
     * Seconds since the epoch, refreshed after each channel write of a small message.
     */
    private long lastSendDataTime = System.currentTimeMillis() / 1000;
    /**
     * FIFO of large payloads; only the head node is sent from, one chunk per fragment node taken,
     * and it is polled once its data is exhausted.
     */
    private LinkedBlockingQueue<BigBufferNode> bigfragOutBufferList = new LinkedBlockingQueue<BigBufferNode>();

    /**
     * Cleared by resetNetSendRate before each small message; nothing shown reads them.
     */
    private int mNetSendBytes = 0;
    private long mNetSendBeginTime = 0;
    /**
     * Selects an 8 KiB socket send buffer and 2 KiB fragment chunks instead of 128 KiB and 8096
     * bytes.
     */
    private boolean isnbnet = false;

    /**
     * Nothing here reads or writes it except its accessors.
     */
    private int currentRecvCmdSeq = 0;

    public int getCurrentRecvCmdSeq() {
        return currentRecvCmdSeq;
    }

    public void setCurrentRecvCmdSeq(int currentRecvCmdSeq) {
        this.currentRecvCmdSeq = currentRecvCmdSeq;
    }

    public boolean isIsnbnet() {
        return isnbnet;
    }

    private final SocketChannel channel;
    /**
     * Copied onto every node saved to the response queue so the consumer can tell connections
     * apart.
     */
    private String connuuid;

    public String getConnuuid() {
        return connuuid;
    }

    public long getLastRecvDataTime() {
        return lastRecvDataTime;
    }

    public void setLastRecvDataTime(long lastRecvDataTime) {
        this.lastRecvDataTime = lastRecvDataTime;
    }

    public void setLastSendDataTime(long lastSendDataTime) {
        this.lastSendDataTime = lastSendDataTime;
    }

    public long getLastSendDataTime() {
        return lastSendDataTime;
    }

    /**
     * One large outgoing payload: its bytes, the sequence whose callback receives progress, the
     * payload length and the payload bytes reported as sent so far.
     */
    class BigBufferNode {
        public MemoryFile bigfragOutBuffer;
        public short seq;
        public int totalSize = 0;
        public int sentSize = 0;
    }

    /**
     * Both threads start at the end, so every field they use, including postMsgQ and isnbnet, is
     * assigned before them.
     */
    NioIMConnection(SocketChannel channel,
                    LinkedBlockingQueue<RpcJMsgNode> rspQueue, String uuid, boolean isnbnet)
            throws IOException {
        this.connuuid = uuid;
        this.bClosed = false;
        this.rspQueue = rspQueue;
        this.outBuffer = new PackStream();
        this.channel = channel;

        this.postMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();

        // Nagle's algorithm is turned off so small request frames leave at once.
        this.channel.socket().setTcpNoDelay(true);
        this.channel.socket().setReceiveBufferSize(128 * 1024);
        if (isnbnet)
            this.channel.socket().setSendBufferSize(8 * 1024);
        else
            this.channel.socket().setSendBufferSize(128 * 1024);

        this.isnbnet = isnbnet;

        // Blocking mode lets each thread sit in read or take instead of polling; closing the
        // channel is what releases a blocked read.
        this.channel.configureBlocking(true);

        mReadTask = new IMConnectionReadTask();
        new Thread(mReadTask).start();

        mWriteTask = new IMConnectionWriteTask();
        new Thread(mWriteTask).start();
    }

    boolean isClosed() {
        synchronized (this) {
            return bClosed;
        }
    }

    /**
     * Runs once. Closing the channel makes a blocked read fail, and the read thread's handleClose
     * then returns because bClosed is already set; the data-less node wakes the write thread from
     * take so it can exit.
     */
    void close() {
        synchronized (this) {
            if (bClosed) {
                return;
            }

            bClosed = true;
            AZusLog.d("AZusNet", "Connection is closed");

            try {
                if (channel != null) {
                    channel.close();
                }
                if (postMsgQ != null) {
                    RpcJMsgNode node = new RpcJMsgNode();
                    node.data = null;
                    postMsgQ.put(node);
                }

                // Each wait releases only that task's monitor and lasts at most 200 ms, since
                // nothing shown calls notify; the write task locks the same monitor when it drops
                // outBuffer.
                synchronized (mWriteTask) {
                    mWriteTask.wait(200);
                }
                mWriteTask = null;

                synchronized (mReadTask) {
                    mReadTask.wait(200);
                }
                mReadTask = null;

                if (outBuffer != null) {
                    outBuffer.reset();
                }
                outBuffer = null;

                if (mSeqSet != null)
                    mSeqSet.clear();
                mSeqSet = null;

                if (postMsgQ != null)
                    postMsgQ.clear();
                postMsgQ = null;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public SocketChannel getChannel() {
        return channel;
    }

    public SelectionKey getKey() {
        return key;
    }

    public void setKey(SelectionKey key) {
        this.key = key;
    }

    /**
     * Ignored after close so no callback is added that handleClose can no longer fail.
     */
    void putSeqSetCallback(short seq, IMAsyncCallbackBase callback) {
        synchronized (this) {
            if (bClosed)
                return;

            mSeqSet.put(seq, callback);
        }
    }

    IMAsyncCallbackBase getSeqSetCallback(short seq) {
        synchronized (this) {
            return mSeqSet.get(seq);
        }
    }

    public void removeSeqSetCallback(short seq) {
        synchronized (this) {
            mSeqSet.remove((Short) seq);
        }
    }

    /**
     * The callback is registered before the node is queued so that a response parsed by the read
     * thread finds it. Holding the lock keeps this from interleaving with close; null data or a
     * closed connection drops the message silently.
     */
    void postOutData(short seq, byte[] data, boolean withCallback,
                     IMAsyncCallbackBase callback) throws InterruptedException {
        synchronized (this) {
            if (postMsgQ == null || data == null)
                return;

            if (withCallback)
                putSeqSetCallback(seq, callback);

            RpcJMsgNode node = new RpcJMsgNode();
            node.setSeqid(seq);

            // A 4096-byte payload is queued as it is; a 4097-byte one is copied into a MemoryFile
            // and a data-less fragment node is queued, with the list add done before the put so
            // the write thread never meets an empty list.
            if (data.length > 4096) {
                node.setCmdtype(RpcJMsgNode.ERPCMSGTYPE_DATAFRAG);

                BigBufferNode bn = new BigBufferNode();
                bn.seq = seq;
                bn.bigfragOutBuffer = new MemoryFile();
                bn.totalSize = data.length;
                bn.bigfragOutBuffer.writeBytes(data);

                bigfragOutBufferList.add(bn);
                postMsgQ.put(node);
            } else {
                node.data = data;
                postMsgQ.put(node);
            }
        }
    }

    /**
     * True while bytes of the current small message remain unwritten.
     */
    boolean isWritable() {
        return outBuffer.size() > 0;
    }

    /**
     * Performs a single channel write of the staged bytes, reports them to the node's callback and
     * advances the buffer. Returns false once everything is sent, after resetting and calling
     * onSent, and true while bytes remain or after an exception; the write thread ignores the
     * result.
     */
    boolean writeData(RpcJMsgNode node) {
        try {
            if (outBuffer == null) {
                AZusLog.d("AZusLog", "writeData fail, outBuffer is null");
                return false;
            }

            int bytesWrite = channel.write(outBuffer.getBuffer().b);
            setLastSendDataTime(System.currentTimeMillis() / 1000);
            AZusLog.d("AZusLog", "write to server bytes=" + bytesWrite);

            if (bytesWrite > 0) {
                if (node.getCallbackObj() != null)
                    node.getCallbackObj().onSending(bytesWrite, bytesWrite);
                outBuffer.consumedSize(bytesWrite);
                if (outBuffer.size() == 0) {
                    outBuffer.reset();

                    if (node.getCallbackObj() != null)
                        node.getCallbackObj().onSent();
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Wraps one chunk in a header with command type 4, sequence 0, no encryption, compression or
     * timeout. The payload is written first, after Size() reserved bytes, so its CRC can go into
     * the header, which is then packed at offset 0; only the low 16 bits of the CRC32 are kept,
     * matching the check in processMsgData.
     */
    byte[] makeFragData(byte[] data) {
        RpcProtHead head = new RpcProtHead();
        head.setCmdtype((byte) 4);
        head.setSeq((short) 0);
        head.setEncrpted(false);
        head.setTimeout((short) 0);
        head.setCompressed(false);

        byte[] destData = new byte[data.length + RpcProtHead.Size()];

        PackData pdata = new PackData();
        pdata.resetOutBuff(destData);
        pdata.setOutCursor(RpcProtHead.Size());
        pdata.writeRawBytes(data);
        CRC32 crc32 = new CRC32();
        crc32.update(destData, RpcProtHead.Size(), destData.length
                - RpcProtHead.Size());
        head.setDatacrc((short) (crc32.getValue() & 0xffff));

        pdata.setOutCursor(0);
        head.setDatalen(destData.length - RpcProtHead.Size());
        head.packData(pdata);
        return destData;
    }

    void resetNetSendRate() {
        mNetSendBytes = 0;
        mNetSendBeginTime = 0;
    }

    /**
     * Sends one chunk of the head large payload per call and queues a new fragment node so the
     * next chunk goes on a later take, letting small messages queued meanwhile go between chunks.
     * With 8096-byte chunks a 20000-byte payload goes as 8096, 8096 and 3808; with 2048-byte
     * chunks, as nine of 2048 and one of 1568. Returns false only for an empty list, which ends
     * that chain of fragment nodes.
     */
    boolean writeBigOutBuffer() {

        if (bigfragOutBufferList.size() == 0)
            return false;

        BigBufferNode bn = bigfragOutBufferList.peek();
        if (bn == null)
            return false;

        MemoryFile bigfragOutBuffer = bn.bigfragOutBuffer;
        int size = 0;
        if (!isIsnbnet()) {
            size = 8096;
        } else {
            size = 2 * 1024;
        }

        byte[] data = bigfragOutBuffer.getAvailableBytes(size);
        byte[] destData = makeFragData(data);

        ByteBuffer bb = ByteBuffer.wrap(destData);
        try {

            int bytes = 0;
            int bytesWrite = 0;
            bytes = destData.length;

            // Loops until the whole frame is written; each write adds its size minus one header
            // size to the progress, clamped at totalSize, so one full 8096-byte chunk adds 8096.
            while (bytes > 0) {

                bytesWrite = channel.write(bb);
                if (bytesWrite < 0)
                    continue;

                bytes -= bytesWrite;
                IMAsyncCallbackBase callback = getSeqSetCallback(bn.seq);
                if (callback != null) {
                    bn.sentSize = bn.sentSize + bytesWrite
                            - RpcProtHead.Size();
                    if (bn.sentSize > bn.totalSize)
                        bn.sentSize = bn.totalSize;
                    callback.onSending(bn.sentSize, bn.totalSize);
                }
            }

            // The chunk is consumed only after its frame is fully written; when nothing remains,
            // the node leaves the list and the callback gets full progress and onSent.
            bigfragOutBuffer.consumedSize(data.length);
            int l = bigfragOutBuffer.getAvailableBytesLength();
            if (l <= 0) {
                bigfragOutBufferList.poll();

                IMAsyncCallbackBase callback = getSeqSetCallback(bn.seq);
                if (callback != null) {
                    callback.onSending(bn.totalSize, bn.totalSize);
                    callback.onSent();
                }
            }

            // The 10 ms pause spaces chunks; the new node goes to the tail behind any small
            // messages already queued.
            Thread.sleep(10);
            RpcJMsgNode node = new RpcJMsgNode();
            node.setCmdtype(RpcJMsgNode.ERPCMSGTYPE_DATAFRAG);
            postMsgQ.put(node);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Drops one fixed-size heartbeat record from the front of whichever buffer the data came from;
     * the unpacked record is not used. Returns true so the caller's loop tries the next frame, and
     * an exactly-sized buffer becomes null.
     */
    private boolean processHeartBeatMsgData(byte[] data, boolean fromInData)
            throws PackException {
        ZIMMobHeartBeart heartBeart = null;

        if (data == null || data.length < ZIMMobHeartBeart.Size())
            return false;

        heartBeart = new ZIMMobHeartBeart();
        heartBeart.unpackData(data, false);

        int dataSize = 0;

        dataSize = ZIMMobHeartBeart.Size();

        if (dataSize == data.length) {
            if (fromInData)
                indataBuffer = null;
            else
                bigfragRecvbuffer_ = null;
        } else {

            byte[] newData = new byte[data.length - dataSize];
            System.arraycopy(data, dataSize, newData, 0, newData.length);

            if (fromInData) {

                this.indataBuffer = newData;
            } else
                this.bigfragRecvbuffer_ = newData;
        }

        return true;
    }

    /**
     * Parses one frame from the front of buffer, returning false when more bytes are needed, so
     * callers loop until false. On success it cuts the frame from indataBuffer or
     * bigfragRecvbuffer_, chosen by identity with indataBuffer, and queues the result. Throws on a
     * bad header, a length above 10485760, a CRC mismatch, a bad extended head or a nested
     * fragment, and the read thread then closes the connection.
     */
    private boolean processMsgData(byte[] buffer, boolean fromInData)
            throws Exception {
        RpcProtHead head = null;
        byte[] data = null;
        byte[] extrahead = null;
        String method = null;

        // A null buffer returns false too, which ends the callers' loops once a buffer is fully
        // consumed.
        if (buffer == null || buffer.length < ZIMMobHeartBeart.Size())
            return false;

        PackData pdata = new PackData();
        pdata.resetInBuff(buffer);

        byte zimType = pdata.unpackByte();

        // A first byte of 0xEF marks a heartbeat instead of a protocol header.
        if (zimType == (byte) 0xEF) {
            return processHeartBeatMsgData(buffer, fromInData);
        }

        if (buffer.length < RpcProtHead.Size())
            return false;

        head = new RpcProtHead();

        if ((head.unpackData(buffer, false) != 0))
            throw new Exception("invalid data format");

        // When the header reports extra data it is unpacked a second time, this time including it.
        if (head.hasExtraData()) {
            if (buffer.length < RpcProtHead.Size())
                return false;

            if ((head.unpackData(buffer, true) != 0))
                throw new Exception("invalid data format");
        }

        if (head.getDatalen() < 0 || head.getDatalen() > 10485760) {
            throw new Exception("invalid data len format");
        }

        // Progress is reported from the first partial arrival on, capped at the declared length,
        // so a callback can see onReceiving several times before the frame completes.
        if (RpcJMsgNode.EMsgCmdType_Rsp == head.getCmdtype()
                || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == (head.getCmdtype())) {
            IMAsyncCallbackBase callback = getSeqSetCallback(head.getSeq());
            if (callback != null) {
                int totalSize = head.getDatalen();
                int bufferSize = buffer.length - RpcProtHead.Size();

                if (bufferSize > totalSize)
                    bufferSize = totalSize;

                callback.onReceiving(bufferSize, totalSize);
            }
        }

        // Incomplete frame: wait for more bytes, leaving the buffer untouched.
        if (buffer.length < RpcProtHead.Size() + head.getDatalen())
            return false;

        // Only the low 16 bits of the CRC32 over the payload are compared, as makeFragData writes
        // them.
        if (head.getDatalen() > 0) {
            CRC32 crc32 = new CRC32();
            crc32.update(buffer, RpcProtHead.Size(), head.getDatalen());
            short crc16 = (short) crc32.getValue();
            if (head.getDatacrc() != crc16)
                throw new Exception("invalid data crc val");
        }

        byte cmdType = head.getCmdtype();
        pdata = new PackData();
        pdata.resetInBuff(buffer);
        pdata.setInCursor(RpcProtHead.Size());

        if ((RpcJMsgNode.EMsgCmdType_Rsp == cmdType)
                || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == cmdType) {
            data = new byte[head.getDatalen()];

            // Flag bit 4 means the payload starts with an extended head; the copy skips its length
            // plus 4 bytes, and a head longer than the declared length minus 4 is rejected.
            if ((head.getFlag() & 4) != 0) {
                byte[] extendHead = pdata.unpackBytes();
                if (extendHead == null
                        || extendHead.length > head.getDatalen() - 4)
                    throw new Exception("invalid extra head len");
                head.setExtradata(extendHead);
                data = new byte[head.getDatalen() - (extendHead.length + 4)];
                System.arraycopy(buffer,
                        RpcProtHead.Size() + extendHead.length + 4, data, 0,
                        head.getDatalen() - (extendHead.length + 4));
            } else {
                System.arraycopy(buffer, RpcProtHead.Size(), data, 0,
                        head.getDatalen());
            }
        } else if (RpcJMsgNode.EMsgCmdType_Notify == cmdType
                || RpcJMsgNode.EMsgCmdType_Req == cmdType) {
            // Requests and notifications carry an optional extended head, then a method name and a
            // payload read in sequence.
            if ((head.getFlag() & 4) != 0) {
                extrahead = pdata.unpackBytes();
                head.setExtradata(extrahead);
            }

            method = pdata.unpackString();
            data = pdata.unpackBytes();
        } else if (RpcJMsgNode.ERPCMSGTYPE_DATAFRAG == cmdType) {
            // Fragments are accepted only from socket data; the reassembled stream may not hold
            // another fragment.
            if (!fromInData)
                throw new Exception("not support embed datafrag");

            // The payload is appended to the reassembly buffer and parsed there before this frame
            // is cut from its own buffer.
            processFragData(buffer, RpcProtHead.Size(), head.getDatalen());
            int headdataSize = RpcProtHead.Size() + head.getDatalen();
            if (indataBuffer == buffer) {
                if (indataBuffer.length == headdataSize)
                    indataBuffer = null;
                else {
                    byte[] newData = new byte[buffer.length - headdataSize];
                    System.arraycopy(buffer, headdataSize, newData, 0,
                            newData.length);
                    indataBuffer = null;
                    indataBuffer = newData;
                }
            } else {
                if (bigfragRecvbuffer_.length == headdataSize)
                    bigfragRecvbuffer_ = null;
                else {
                    byte[] newData = new byte[buffer.length - headdataSize];
                    System.arraycopy(buffer, headdataSize, newData, 0,
                            newData.length);
                    bigfragRecvbuffer_ = null;
                    bigfragRecvbuffer_ = newData;
                }
            }
            return true;
        }

        // A 3000-byte buffer whose first frame has 2000 bytes of header plus payload is replaced
        // by a new 1000-byte array holding the rest; an exact match sets it to null.
        int headdataSize = RpcProtHead.Size() + head.getDatalen();
        if (indataBuffer == buffer) {
            if (indataBuffer.length == headdataSize)
                indataBuffer = null;
            else {
                byte[] newData = new byte[buffer.length - headdataSize];
                System.arraycopy(buffer, headdataSize, newData, 0,
                        newData.length);
                indataBuffer = null;
                indataBuffer = newData;
            }
        } else {
            if (bigfragRecvbuffer_.length == headdataSize)
                bigfragRecvbuffer_ = null;
            else {
                byte[] newData = new byte[buffer.length - headdataSize];
                System.arraycopy(buffer, headdataSize, newData, 0,
                        newData.length);
                bigfragRecvbuffer_ = null;
                bigfragRecvbuffer_ = newData;
            }
        }

        // notify callback or puts into response queue
        if (RpcJMsgNode.EMsgCmdType_Rsp == cmdType
                || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == (cmdType)) {
            // The response completes the request, so its callback entry is removed; the message
            // itself goes through the queue.
            removeSeqSetCallback(head.getSeq());
        }

        RpcJMsgNode node = new RpcJMsgNode();
        node.setCmdtype(head.getCmdtype());
        node.setConnuuid(connuuid);
        node.setMethod(method);
        node.setSeqid(head.getSeq());

        node.setErrcode(0);
        // A system response is queued with the SysFail error code instead of 0.
        if (cmdType == RpcJMsgNode.ERPCMSGTYPE_SYSRSP)
            node.setErrcode(RpcJMsgNode.EActionRspError_SysFail);

        node.setCompressed(head.isCompressed());
        node.setEncryed(head.isEncrpted());
        node.setExtrahead(head.getExtradata());
        node.setData(data);

        saveRspMsg(node);

        return true;
    }

    /**
     * Appends size bytes of buffer from starPos to bigfragRecvbuffer_ and parses as many complete
     * frames from it as it holds; a frame split across fragments stays buffered until later
     * fragments complete it. For example, 5000 buffered bytes plus a 3096-byte fragment payload
     * give an 8096-byte array.
     */
    void processFragData(byte[] buffer, int starPos, int size) throws Exception {
        int pos = 0;
        byte[] newData = null;

        if (bigfragRecvbuffer_ != null)
            newData = new byte[bigfragRecvbuffer_.length + size];
        else
            newData = new byte[size];

        pos = 0;
        if (bigfragRecvbuffer_ != null) {
            System.arraycopy(bigfragRecvbuffer_, 0, newData, 0,
                    bigfragRecvbuffer_.length);
            pos = pos + bigfragRecvbuffer_.length;
        }
        System.arraycopy(buffer, starPos, newData, pos, size);

        bigfragRecvbuffer_ = null;
        bigfragRecvbuffer_ = newData;

        boolean read = true;
        while (read) {
            read = processMsgData(bigfragRecvbuffer_, false);
        }
    }

    /**
     * Called by the read thread on a read error, end of stream or a parse exception. Under the
     * lock, every pending sequence gets a Rsp node with the NetConnLost error before the map is
     * cleared, the connection is closed, and a ConnLost node is queued last; an already closed
     * connection returns at once, so only the first failure reports.
     */
    public void handleClose() {
        System.out.println("Connection is exception now,enter handleClose");
        AZusLog.e("AZusNet", "Connection is exception now,enter handleClose");
        synchronized (this) {
            if (bClosed)
                return;

            Set<Short> seqSet = mSeqSet.keySet();

            Short seq;
            Iterator<Short> iterator = seqSet.iterator();
            while (iterator.hasNext()) {
                seq = iterator.next();
                connectionCloseNotifySeq(seq);
            }
            mSeqSet.clear();
            close();

            RpcJMsgNode node = new RpcJMsgNode();
            node.setCmdtype(RpcJMsgNode.EMsgCmdType_ConnLost);
            node.setConnuuid(connuuid);
            saveRspMsg(node);
        }
    }

    private void connectionCloseNotifySeq(short seq) {

        RpcJMsgNode node;
        node = new RpcJMsgNode();
        node.setSeqid(seq);
        node.setCmdtype(RpcJMsgNode.EMsgCmdType_Rsp);
        node.setErrcode(RpcJMsgNode.EActionRspError_NetConnLost);
        saveRspMsg(node);
    }

    /**
     * Stamps the connection id on the node before adding it to the caller's queue.
     */
    private void saveRspMsg(RpcJMsgNode node) {
        node.setConnuuid(connuuid);
        rspQueue.add(node);

    }

    /**
     * Reads up to 64 KiB per blocking call, appends the bytes to indataBuffer and parses until
     * processMsgData returns false. Stops after a read error, a read of -1 or a parse exception,
     * each of which calls handleClose.
     */
    class IMConnectionReadTask implements Runnable {

        public void run() {
            try {
                doRunTask();
            } catch (Throwable e) {
                AZusLog.e("AZusNet", e);
            }
        }

        void doRunTask() {
            AZusLog.d("AZusLog", "IMConnectionReadTask entered");
            ByteBuffer bb = ByteBuffer.allocate(64 * 1024);
            byte[] buffer = null;

            while (true) {
                if (channel == null)
                    break;

                bb.clear();

                int read = 0;
                try {
                    read = channel.read(bb);

                    AZusLog.d("AZusNet", "readed len=" + String.valueOf(read));
                } catch (Throwable e) {
                    e.printStackTrace();

                    AZusLog.e("AusNet", e);
                    handleClose();
                    break;
                }

                if (read == 0)
                    continue;

                if (read < 0) {
                    handleClose();
                    break;
                }

                setLastRecvDataTime(System.currentTimeMillis() / 1000);
                try {
                    buffer = new byte[read];

                    // flip limits the buffer to the bytes just read, so get copies exactly read
                    // bytes.
                    bb.flip();
                    bb.get(buffer);

                    if (indataBuffer == null) {
                        indataBuffer = buffer;
                        buffer = null;
                    } else {
                        byte[] newData = new byte[indataBuffer.length + read];
                        System.arraycopy(indataBuffer, 0, newData, 0,
                                indataBuffer.length);
                        System.arraycopy(buffer, 0, newData,
                                indataBuffer.length, read);
                        indataBuffer = newData;
                        buffer = null;
                    }

                    boolean processRead = true;

                    while (processRead) {
                        processRead = processMsgData(indataBuffer, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleClose();
                    break;
                }
            }
        }

    }

    /**
     * Takes nodes one at a time: a node with data is staged in outBuffer and written, a data-less
     * fragment node sends the next large chunk, and any other node, such as the one close queues,
     * ends the loop. It also stops when postMsgQ is null.
     */
    class IMConnectionWriteTask implements Runnable {

        public void run() {
            AZusLog.d("AZusLog", "IMConnectionWriteTask entered");
            try {
                doRunTask();
            } catch (Throwable e) {
                AZusLog.e("AZusNet", e);
            }
        }

        void doRunTask() {
            RpcJMsgNode postNode = null;
            while (true) {

                try {

                    if (postMsgQ == null)
                        break;

                    postNode = postMsgQ.take();
                    if (postNode != null && postNode.data != null) {
                        resetNetSendRate();

                        // Each message starts at position 0; after the blob is written, flip sets
                        // the limit to its end for the channel write.
                        outBuffer.reset();
                        outBuffer.pos(0);

                        try {
                            outBuffer.writeBlob(postNode.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((Buffer) outBuffer.getBuffer().getBuffer()).flip();
                        outBuffer.pos(0);

                        writeData(postNode);
                    } else if (postNode == null
                            || postNode.getCmdtype() != RpcJMsgNode.ERPCMSGTYPE_DATAFRAG) {
                        // a node without data that is not a fragment signals shutdown
                        break;
                    } else {
                        writeBigOutBuffer();
                    }
                } catch (InterruptedException e) {
                    // An interrupted take is logged and the loop goes on.
                    e.printStackTrace();
                }
            }

            // Locks the task itself, the monitor close waits on.
            synchronized (this) {
                if (outBuffer != null)
                    outBuffer.reset();
                outBuffer = null;
            }
        }
    }

}
