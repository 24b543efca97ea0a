package com.obrilia.android.tcplogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A frame packed by ANetImpl.postMsg and sent by one NioIMConnection is read back by another, which
 * checks the header sum and the payload CRC; a frame with a changed byte is refused. A packed
 * field is skipped by its type.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    private final List<SocketChannel> channels = new ArrayList<SocketChannel>();
    private final List<NioIMConnection> conns = new ArrayList<NioIMConnection>();

    /** Two ends of a loopback TCP connection. */
    private SocketChannel[] pair() throws Exception {
        ServerSocketChannel ss = ServerSocketChannel.open();
        ss.bind(new InetSocketAddress("127.0.0.1", 0));
        SocketChannel a = SocketChannel.open(ss.getLocalAddress());
        SocketChannel b = ss.accept();
        ss.close();
        channels.add(a);
        channels.add(b);
        return new SocketChannel[] {a, b};
    }

    private NioIMConnection conn(SocketChannel ch, LinkedBlockingQueue<RpcJMsgNode> q) throws Exception {
        NioIMConnection c = new NioIMConnection(ch, q, "test", false);
        conns.add(c);
        return c;
    }

    /** The bytes of one notify frame as the app sends it. */
    private byte[] packedFrame(byte[] data) throws Exception {
        SocketChannel[] p = pair();
        NioIMConnection sender = conn(p[0], new LinkedBlockingQueue<RpcJMsgNode>());
        RpcJMsgNode msg = new RpcJMsgNode();
        msg.setCmdtype(RpcJMsgNode.EMsgCmdType_Notify);
        msg.setSeqid((short) 7);
        msg.setMethod("msgproxy.echo");
        msg.setData(data);
        ANetImpl.sharedInstance().postMsg(sender, msg);

        int size = RpcProtHead.Size() + 4 + "msgproxy.echo".length() + 4 + data.length;
        ByteBuffer bb = ByteBuffer.allocate(size);
        while (bb.hasRemaining()) {
            p[1].read(bb);
        }
        return bb.array();
    }

    /** What a connection reads from the given bytes. */
    private RpcJMsgNode receive(byte[] frame) throws Exception {
        SocketChannel[] p = pair();
        LinkedBlockingQueue<RpcJMsgNode> q = new LinkedBlockingQueue<RpcJMsgNode>();
        conn(p[1], q);
        p[0].write(ByteBuffer.wrap(frame));
        RpcJMsgNode node = q.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing read", node);
        return node;
    }

    @Test
    public void packedFrameIsUnpackedWithItsChecksums() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < 300; i++) {
            data.write(i);
        }
        RpcJMsgNode node = receive(packedFrame(data.toByteArray()));

        assertEquals(RpcJMsgNode.EMsgCmdType_Notify, node.getCmdtype());
        assertEquals("msgproxy.echo", node.getMethod());
        assertEquals(7, node.getSeqid());
        assertArrayEquals(data.toByteArray(), node.getData());
    }

    @Test
    public void frameWithAChangedByteIsRefused() throws Exception {
        byte[] frame = packedFrame("hello".getBytes("UTF-8"));
        // a payload byte (checked by the CRC) and the seq in the header (checked by the header sum)
        for (int offset : new int[] {frame.length - 1, 11}) {
            byte[] bad = frame.clone();
            bad[offset] ^= 0x01;
            assertEquals("offset " + offset, RpcJMsgNode.EMsgCmdType_ConnLost, receive(bad).getCmdtype());
        }
    }

    @Test
    public void structWithABoolFieldIsSkippedWhole() throws Exception {
        // a struct of two fields, a bool (true) and a uint8 (7): its count, type bytes and values
        PackData pack = new PackData();
        pack.resetInBuff(new byte[] {PackData.FT_STRUCT, 2, PackData.FT_BOOL, 1, PackData.FT_UINT8, 7});
        assertEquals(5, pack.peekField(pack.unpackFieldType()));
    }

    @After
    public void close() throws Exception {
        for (NioIMConnection c : conns) {
            c.close();
        }
        for (SocketChannel ch : channels) {
            ch.close();
        }
    }
}
