/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the TCP side, on plain sockets.
 * Frames are the app's own RpcProtHead headers and PackData bodies (com.obrilia.android.tcplogin),
 * heartbeats are echoed, fragments are joined. Login is MobRpcJNet's quick auth ("qauth", or
 * MobDevLogin then MobUserLogin, after an optional "preauth"): the AES work key comes wrapped with
 * the stand-in's RSA key, the account is a uid and its access token; from then on payloads are
 * AES-CBC with that key. "rpc" frames carry a MobRpcMessage for the RPC methods, and pushes go
 * out as notify frames.
 */
package server.standin;

import com.obrilia.android.tcplogin.CompressUtil;
import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.tcplogin.PackData;
import com.obrilia.android.tcplogin.RpcProtHead;
import com.obrilia.android.tcplogin.proto.Moberrordef;
import com.obrilia.android.tcplogin.proto.Tcplogin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

class TcpSide {
    private static final int HEAD = 16;
    private static final int HEARTBEAT = 8;
    private static final Constructor<RpcProtHead> NEW_HEAD;
    private static final Method PACK_HEAD;
    private static final Method UNPACK_HEAD;

    static {
        try {
            // RpcProtHead keeps its constructor and (un)packing package-private; the stand-in uses
            // them as they are.
            NEW_HEAD = RpcProtHead.class.getDeclaredConstructor();
            PACK_HEAD = RpcProtHead.class.getDeclaredMethod("packData", PackData.class);
            UNPACK_HEAD = RpcProtHead.class.getDeclaredMethod("unpackData", byte[].class, boolean.class);
            NEW_HEAD.setAccessible(true);
            PACK_HEAD.setAccessible(true);
            UNPACK_HEAD.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final StandIn standIn;
    private ServerSocket server;
    private final Map<Long, Connection> online = new ConcurrentHashMap<Long, Connection>();
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

    TcpSide(StandIn standIn) {
        this.standIn = standIn;
    }

    void start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(StandIn.HOST), port), 50);
        Thread t = new Thread(this::accept, "stand-in tcp accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    boolean online(long uid) {
        return online.containsKey(uid);
    }

    boolean push(long uid, String method, byte[] data) {
        Connection c = online.get(uid);
        if (c == null) {
            return false;
        }
        try {
            c.sendNotify(method, data);
            return true;
        } catch (Exception e) {
            c.close();
            return false;
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection c = new Connection(server.accept());
                connections.add(c);
                Thread t = new Thread(c, "stand-in tcp " + c.socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One client connection: reads frames, answers them, and carries the pushes for its user. */
    private class Connection implements Runnable {
        final Socket socket;
        private final OutputStream out;
        private byte[] aesKey;
        private Store.Account account;
        private final ByteArrayOutputStream fragments = new ByteArrayOutputStream();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] first = new byte[HEARTBEAT];
                    in.readFully(first);
                    if (first[0] == (byte) 0xEF) {
                        write(first);
                        continue;
                    }
                    byte[] frame = new byte[HEAD];
                    System.arraycopy(first, 0, frame, 0, HEARTBEAT);
                    in.readFully(frame, HEARTBEAT, HEAD - HEARTBEAT);
                    int len = ((frame[12] & 0xFF) << 24) | ((frame[13] & 0xFF) << 16) | ((frame[14] & 0xFF) << 8)
                            | (frame[15] & 0xFF);
                    byte[] whole = new byte[HEAD + len];
                    System.arraycopy(frame, 0, whole, 0, HEAD);
                    in.readFully(whole, HEAD, len);
                    frame(whole);
                }
            } catch (Exception e) {
                if (!(e instanceof java.io.EOFException) && !socket.isClosed()) {
                    StandIn.log("connection closed: " + e);
                }
            } finally {
                close();
            }
        }

        void close() {
            connections.remove(this);
            if (account != null) {
                online.remove(account.uid, this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }

        private void frame(byte[] whole) throws Exception {
            RpcProtHead head = NEW_HEAD.newInstance();
            if ((Integer) UNPACK_HEAD.invoke(head, whole, false) != 0) {
                throw new IOException("bad frame header");
            }
            CRC32 crc = new CRC32();
            crc.update(whole, HEAD, head.getDatalen());
            if (head.getDatalen() > 0 && (short) crc.getValue() != head.getDatacrc()) {
                throw new IOException("bad frame crc");
            }
            if (head.getCmdtype() == RpcProtHead.ERPCMSGTYPE_DATAFRAG) {
                fragments.write(whole, HEAD, head.getDatalen());
                byte[] joined = fragments.toByteArray();
                int pos = 0;
                while (joined.length - pos >= HEAD) {
                    int len = ((joined[pos + 12] & 0xFF) << 24) | ((joined[pos + 13] & 0xFF) << 16)
                            | ((joined[pos + 14] & 0xFF) << 8) | (joined[pos + 15] & 0xFF);
                    if (joined.length - pos < HEAD + len) {
                        break;
                    }
                    byte[] inner = new byte[HEAD + len];
                    System.arraycopy(joined, pos, inner, 0, inner.length);
                    pos += inner.length;
                    frame(inner);
                }
                fragments.reset();
                fragments.write(joined, pos, joined.length - pos);
                return;
            }
            if (head.getCmdtype() != RpcProtHead.ERPCMSGTYPE_REQ && head.getCmdtype() != RpcProtHead.ERPCMSGTYPE_NOTIFY) {
                return;
            }
            PackData body = new PackData();
            body.resetInBuff(whole);
            body.setInCursor(HEAD);
            if (head.hasExtraData()) {
                body.unpackBytes();
            }
            String method = body.unpackString();
            byte[] data = body.unpackBytes();
            if (data == null) {
                data = new byte[0];
            }
            if (head.isEncrpted()) {
                data = CryptUtil.aesDecrypt(data, aesKey, true);
            }
            if (head.isCompressed()) {
                data = CompressUtil.uncompress(data);
            }
            if (head.getCmdtype() == RpcProtHead.ERPCMSGTYPE_NOTIFY) {
                // notifies need no answer; a logout ends the user's session on this connection
                if ("MobDevLogout".equals(method) && account != null) {
                    StandIn.log("TCP logout: uid " + account.uid);
                    online.remove(account.uid, this);
                }
                return;
            }
            byte[] answer = answer(method, data);
            if (answer != null) {
                sendResponse(head.getSeq(), answer);
            } else {
                // a method not served, or one that failed: a system answer, which fails the call
                send(RpcProtHead.ERPCMSGTYPE_SYSRSP, head.getSeq(), null, new byte[0]);
            }
        }

        private byte[] answer(String method, byte[] data) throws Exception {
            switch (method) {
            case "preauth":
                return Tcplogin.PreAuthResponse.newBuilder().setRet(0).setSrvsaltid(standIn.store.nextId()).build()
                        .toByteArray();
            case "MobDevLogin":
                return Tcplogin.MobDevLoginResponse.newBuilder().setRet(0).build().toByteArray();
            case "qauth": {
                Tcplogin.QAuthRequest q = Tcplogin.QAuthRequest.parseFrom(data);
                return login(q.getWorkkey().toByteArray(), q.getReqparam().toByteArray());
            }
            case "MobUserLogin": {
                Tcplogin.MobUserLoginPreRequest q = Tcplogin.MobUserLoginPreRequest.parseFrom(data);
                return login(q.getWorkkey().toByteArray(), q.getReqparam().toByteArray());
            }
            case "rpc": {
                if (account == null) {
                    return null;
                }
                Tcplogin.MobRpcMessage m = Tcplogin.MobRpcMessage.parseFrom(data);
                try {
                    return standIn.rpc.call(account, m.getMethod(), m.getData().toByteArray());
                } catch (Exception e) {
                    StandIn.log("RPC " + m.getMethod() + " failed: " + e);
                    return null;
                }
            }
            default:
                StandIn.log("TCP method " + method + " is not served");
                return null;
            }
        }

        /** Checks the wrapped work key and the uid with its access token; the key serves from now on. */
        private byte[] login(byte[] workKey, byte[] reqParam) throws Exception {
            byte[] key = StandInKeys.rsaDecrypt(workKey);
            Tcplogin.MobUserLoginRequest u = Tcplogin.MobUserLoginRequest.parseFrom(
                    CryptUtil.aesDecrypt(reqParam, key, true));
            Tcplogin.MobUserLoginResponse.Builder rsp = Tcplogin.MobUserLoginResponse.newBuilder()
                    .setSrvtime(System.currentTimeMillis()).setClientip(socket.getInetAddress().getHostAddress());
            Store.Account a = standIn.store.authenticate(HttpSide.parseLong(u.getAccount()), u.getPasswd());
            if (!u.getEncrykey().equals(new String(key, StandardCharsets.UTF_8))) {
                rsp.setRet(Moberrordef.EZusErrorDefProto.EOP_COMMON_FAIL.getNumber());
            } else if (a == null) {
                rsp.setRet(Moberrordef.EZusErrorDefProto.EUSEROP_ACCOUNT_AUTH_PASSWD_FAIL.getNumber());
                StandIn.log("TCP login refused for account " + u.getAccount());
            } else {
                rsp.setRet(0).setUserid(String.valueOf(a.uid)).setNickname(a.name).setNeedsyncmsg(true)
                        .setLogintoken(a.token).setMobileno(a.phone);
                byte[] answer = rsp.build().toByteArray();
                Connection before = online.put(a.uid, this);
                if (before != null && before != this) {
                    before.close();
                }
                synchronized (this) {
                    // the answer goes out in plain text; what follows is encrypted
                    account = a;
                    pendingKey = key;
                }
                StandIn.log("TCP login: uid " + a.uid + " '" + a.name + "'");
                return answer;
            }
            return rsp.build().toByteArray();
        }

        private byte[] pendingKey;

        private void sendResponse(short seq, byte[] data) throws Exception {
            send(RpcProtHead.ERPCMSGTYPE_RSP, seq, null, data);
            synchronized (this) {
                if (pendingKey != null) {
                    aesKey = pendingKey;
                    pendingKey = null;
                }
            }
        }

        void sendNotify(String method, byte[] data) throws Exception {
            send(RpcProtHead.ERPCMSGTYPE_NOTIFY, (short) 0, method, data);
        }

        /** Packs one frame as ANetImpl.postMsg does: body first, then its CRC and length in the head. */
        private synchronized void send(byte cmdType, short seq, String method, byte[] data) throws Exception {
            boolean encrypted = aesKey != null;
            if (encrypted) {
                data = CryptUtil.aesEncrypt(data, aesKey, true);
            }
            byte[] methodBytes = method == null ? null : method.getBytes(StandardCharsets.UTF_8);
            int bodyLen = method == null ? data.length : 4 + methodBytes.length + 4 + data.length;
            byte[] whole = new byte[HEAD + bodyLen];
            PackData pack = new PackData();
            pack.resetOutBuff(whole);
            pack.setOutCursor(HEAD);
            if (method == null) {
                pack.writeRawBytes(data);
            } else {
                pack.packBytes(methodBytes);
                pack.packBytes(data);
            }
            CRC32 crc = new CRC32();
            crc.update(whole, HEAD, bodyLen);
            RpcProtHead head = NEW_HEAD.newInstance();
            head.setCmdtype(cmdType);
            head.setSeq(seq);
            head.setEncrpted(encrypted);
            head.setDatacrc((short) (crc.getValue() & 0xFFFF));
            head.setDatalen(bodyLen);
            pack.setOutCursor(0);
            PACK_HEAD.invoke(head, pack);
            write(whole);
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }
    }
}
