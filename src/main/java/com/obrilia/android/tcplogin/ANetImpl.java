/*
 * Holds the networking state for the TCP login layer: a lazily created singleton owning an NIO
 * selector, a response queue and the set of active connections, plus static helpers for the
 * dispatch HTTP call and for opening sockets. Connections are added to conns under the shared fair
 * lock, and each registration then signals selWait. postMsg and postHealthCheckMsg pack outgoing
 * frames with PackData and hand them to NioIMConnection.postOutData. isBrokenConnection scans the
 * selector's keys for disconnected socket channels.
 */
package com.obrilia.android.tcplogin;

import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

/**
 * <ul>
 * <li>【ANet的真正实现类】</li>
 * <li>【网络登录的分配】</li>
 * <li>【单例模式】</li>
 * </ul>
 */
public class ANetImpl
{
    /**
     * 锁
     */
    public static ReentrantLock lock = new ReentrantLock(true);

    public static ReentrantLock getLock()
    {
        return lock;
    }

    // **************************************************************
    // ************************* 懒汉式从这里开始 ************************
    // **************************************************************
    public static ANetImpl s_ins;

    /**
     * Creates the instance on first call. If opening the selector throws, it prints the error and
     * returns null, leaving s_ins unset so a later call tries again.
     */
    public static ANetImpl sharedInstance()
    {
        try
        {
            if (s_ins == null)
            {
                s_ins = new ANetImpl();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return s_ins;
    }

    private volatile boolean bRun = true;// 在其他线程对该变量的修改会被立刻反映在主存当中

    /*
     * 通讯对象(非阻塞), already init
     */
    private Selector socketSelector = null;

    private boolean bInited = false;

    private AtomicBoolean wakeupCalled = new AtomicBoolean(false);

    private LinkedBlockingQueue<RpcJMsgNode> rspMsgQ = null; // 这里用的是线程安全的队列

    private LinkedBlockingQueue<NioIMConnection> conns = new LinkedBlockingQueue<NioIMConnection>();

    private WaitObject selWait = new WaitObject();

    /**
     * The two properties are process-wide. A failure to open the selector propagates as
     * IOException to sharedInstance.
     */
    ANetImpl() throws IOException
    {
        // 使用ipv4优先的模式
        System.setProperty("java.net.preferIPv4Stack", "true");
        // 设置优先使用ipv4
        System.setProperty("java.net.preferIPv6Addresses", "false");

        // 创建选择器
        this.setSocketSelector(SelectorProvider.provider().openSelector());
        // 返回数据的消息队列
        this.setRspMsgQ(new LinkedBlockingQueue<RpcJMsgNode>());
    }

    /**
     * 初始化网络，总是返回成功
     * 
     * @return
     */
    boolean initNet()
    {
        if (bInited)
        {
            return true;
        }
        return true;
    }

    /**
     * 反初始化
     */
    void uninitNet()
    {
        // 设置为无用状态
        bRun = false;
        // 设置为未初始化状态
        bInited = false;
    }

    /**
     * 选择器
     * 
     * @return
     */
    public Selector getSocketSelector()
    {
        return socketSelector;
    }

    /**
     * 设置选择器
     * 
     * @param socketSelector
     */
    public void setSocketSelector(Selector socketSelector)
    {
        this.socketSelector = socketSelector;
    }

    /**
     * 进行Dispatch调用 获得 最后的服务器地址
     * 
     * @param url dispatch的url
     * @param params 参数
     * @return 获取后的服务器地址
     */
    public static String[] loginAllot(String url, Map<String, String> params)
    {
        RequestParams reqparams = new RequestParams(params);
        String reqParams = reqparams.toString();
        if (url.indexOf('?') == -1)
        {
            url += "?";
        }
        if (reqParams.length() > 0 && !url.endsWith("?"))
        {
            url += "&";
        }
        url += reqParams;
        URL toURL;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try
        {
            AZusLog.d("AZusLog", "loginAllot,url=" + url);
            toURL = new URL(url);
            conn = (HttpURLConnection)toURL.openConnection();
            // Connecting may wait 10 s and each read 5 s. A timeout throws into the catch below,
            // giving null.
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("User-agent",
                    "Mozilla/4.0");
            HttpURLConnection.setFollowRedirects(true);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.connect();
            // 返回字符串
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuffer resultBuffer = new StringBuffer();
            String tempDataStr;
            // Lines are joined without separators, so a multi-line reply is parsed as one string.
            while ((tempDataStr = br.readLine()) != null)
            {
                resultBuffer.append(tempDataStr);
            }
            // 响应以;分段：首段为 key=结果码（0为成功），其后各段以&分隔，第二项为逗号分隔的地址列表
            String[] strPara = resultBuffer.toString().split(";");
            String ret;
            String[] parLst;
            if (strPara.length == 0)
            {
                return null;
            }
            // For "r=0;x&h1,h2", the first segment splits into r and 0, and code 0 passes. The
            // segment "x&h1,h2" then yields its second item "h1,h2", returned as {"h1","h2"}.
            parLst = strPara[0].split("=");
            if (parLst.length != 2)
            {
                return null;
            }

            // A non-numeric code throws NumberFormatException, caught below, so the result is
            // again null.
            if (Integer.valueOf(parLst[1]) != 0)
            {
                return null;
            }
            // The first segment with at least two &-items decides the result; later segments are
            // never read.
            for (int i = 1; i < strPara.length; i++)
            {
                String[] linkPara = strPara[i].split("&");

                if (linkPara.length < 2)
                {
                    continue;
                }

                ret = linkPara[1];
                // 解析转向的ip地址
                String[] redirectAddrs = ret.split(",");
                if (redirectAddrs.length > 0)
                {
                    return redirectAddrs;
                }
            }
            return null;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs on every exit, including the early null returns, closing the reader before
            // dropping the connection.
            if (br != null)
            {
                try
                {
                    br.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 连接到地址对应的套接字
     * 
     * @throws IOException
     * @throws UnknownHostException
     */
    public static Socket SocketConnect(String addr, int port, int timeout)
            throws IOException
    {
        // Blocks up to timeout ms while connecting; a timeout of 0 waits without limit, and
        // failure throws rather than returning null.
        SocketAddress sockaddr = new InetSocketAddress(addr, port);
        // Create and connect the socket
        Socket sock = new Socket();
        sock.connect(sockaddr, timeout);
        return sock;
    }

    /**
     * 连接到地址对应的管道
     * 
     * @throws IOException
     * @throws UnknownHostException
     */
    public static SocketChannel Connect(String addr, int port, int timeout)
            throws IOException
    {
        SocketAddress sockaddr = new InetSocketAddress(addr, port);
        // Create and connect the socket
        SocketChannel sock = SocketChannel.open();
        sock.socket().connect(sockaddr, timeout);
        return sock;
    }

    // 将连接加入集合（已存在则不重复加入），然后唤醒
    void registerChannel(NioIMConnection conn)
    {
        // Membership is by reference, so the same object is added once however often it registers.
        // The check and the add run under the shared lock, so two registrations cannot both add
        // it. wakeup runs after unlocking on every call, even when the connection was already
        // present.
        boolean bFound = false;
        try
        {
            getLock().lock();
            // 集合中没有该连接
            Iterator<NioIMConnection> itor = conns.iterator();
            while (itor.hasNext())
            {
                NioIMConnection c = itor.next();
                if (conn == c)
                {
                    bFound = true;
                    break;
                }
            }
            if (!bFound)
            {
                conns.add(conn);// 连接管理
            }
        } finally
        {
            getLock().unlock();
        }

        wakeup();
    }

    // 事件设置时重新注册连接
    void setEvent(NioIMConnection conn, boolean bRead, boolean bWrite)
    {
        // The read and write flags are ignored; the connection is only re-registered, which also
        // signals selWait.
        registerChannel(conn);
    }

    void unRegisterChannel(NioIMConnection conn)
    {
    }

    // 唤醒
    void wakeup()
    {
        selWait.signal();
    }

    /**
     * @return 是否有套接字通道的选择键被取消
     */
    protected boolean isBrokenConnection()
    {
        System.out.println("enter isBrokenConnection");
        // Walks keys() while holding the selector's monitor. Any key whose socket channel is no
        // longer connected is cancelled, which drops it from the selector at its next selection.
        // One such key is enough to return true.
        boolean bBroken = false;
        Set<SelectionKey> keySet;
        synchronized (socketSelector)
        {
            keySet = socketSelector.keys();
            Iterator<SelectionKey> itor = keySet.iterator();
            while (itor.hasNext())
            {
                SelectionKey ky = itor.next();
                SelectableChannel ch = ky.channel();
                if (ch instanceof SocketChannel)
                {
                    SocketChannel sch = (SocketChannel)ch;
                    if (!sch.isConnected())
                    {
                        bBroken = true;
                        ky.cancel();
                    }
                }
            }
        }
        return bBroken;
    }

    /**
     * post健康包
     * 
     * @param conn
     * @return
     * @throws InterruptedException
     */
    int postHealthCheckMsg(NioIMConnection conn)
            throws InterruptedException
    {
        int ret = 0;
        // 健康包
        ZIMMobHeartBeart healthcheck = new ZIMMobHeartBeart();
        // 打包数据
        PackData pk = new PackData();
        // The buffer holds exactly the heartbeat's packed size. It is sent with sequence 0, no
        // acknowledgement and no callback, and the method returns 0.
        byte[] outdata = new byte[ZIMMobHeartBeart.Size()];
        pk.resetOutBuff(outdata);
        healthcheck.packData(pk);
        conn.postOutData((short)0, outdata, false, null);
        return ret;
    }

    /**
     * post数据包
     * 
     * @param conn 发送哪个连接
     * @param msg 要发送的数据
     * @return 0
     * @throws InterruptedException
     */
    int postMsg(NioIMConnection conn, RpcJMsgNode msg)
            throws InterruptedException
    {
        int ret = 0;
        // Header fields are copied from the message; the data CRC and length are filled in only
        // after the body is packed.
        RpcProtHead ph = new RpcProtHead();
        ph.setCmdtype(msg.getCmdtype());
        ph.setSeq(msg.getSeqid());
        ph.setEncrpted(msg.isEncryed());
        ph.setTimeout(msg.getTimeoutts());
        ph.setCompressed(msg.isCompressed());
        ph.setExtradata(msg.getExtrahead());
        // 加入宽窄带参数
        if (!conn.isIsnbnet())
        {
            // Set only when isIsnbnet() is false; otherwise the header keeps its default.
            ph.setBreadNetWidth(true);
        }
        // 打包数据
        byte[] outbody = new byte[RpcProtHead.Size()
                + Integer.SIZE
                / Byte.SIZE
                + msg.getMethod().length()
                + Integer.SIZE / Byte.SIZE + msg.getData().length];
        // 打包数据
        PackData pack = new PackData();
        // outbody was sized as header + 4 + method length + 4 + data length, counting one byte per
        // method character. With method "ab" and 3 data bytes that is RpcProtHead.Size() + 13.
        pack.resetOutBuff(outbody);
        byte[] data = msg.getData();
        pack.setOutCursor(RpcProtHead.Size());// 抛弃头位置，计算crc
        pack.packString(msg.getMethod());
        pack.packBytes(data);
        // 计算
        CRC32 crc32 = new CRC32();
        // The CRC covers only the bytes after the header, and only its low 16 bits are kept. The
        // header is written last at offset 0, so it never feeds its own CRC.
        crc32.update(outbody, RpcProtHead.Size(), outbody.length
                - RpcProtHead.Size());
        // 头部信息
        ph.setDatacrc((short)(crc32.getValue() & 0x0000FFFF));
        // resetOutBuff
        pack.setOutCursor(0);
        // datalen excludes the header: 13 in the example above.
        ph.setDatalen(outbody.length - RpcProtHead.Size());
        ph.packData(pack);
        // post
        boolean methodNeedAck = msg.getCmdtype() == RpcJMsgNode.EMsgCmdType_Req;
        // Only request messages ask the connection to await an acknowledgement; the callback
        // travels with the frame under the message's sequence id.
        conn.postOutData(msg.getSeqid(), outbody, methodNeedAck,
                msg.getCallbackObj());
        msg.setCallbackObj(null);// 回调已交给连接，清空引用
        return ret;
    }

    public LinkedBlockingQueue<RpcJMsgNode> getRspMsgQ()
    {
        return rspMsgQ;
    }

    public void setRspMsgQ(LinkedBlockingQueue<RpcJMsgNode> rspMsgQ)
    {
        this.rspMsgQ = rspMsgQ;
    }

    // 事件
    class ANetEventAOp
    {
        /**
         * Pairs a connection with one of three operation codes: 0 register, 1 set event, 2
         * unregister.
         */
        public static final int OPTYPE_REGISTER = 0;

        public static final int OPTYPE_SETEVENT = 1;

        public static final int OPTYPE_UNREGISTER = 2;

        private NioIMConnection conn;

        private int optype;

        public NioIMConnection getConn()
        {
            return conn;
        }

        public void setConn(NioIMConnection conn)
        {
            this.conn = conn;
        }

        public int getOptype()
        {
            return optype;
        }

        public void setOptype(int optype)
        {
            this.optype = optype;
        }
    }
}
