/*
 * Stand-in for the app's servers (see README, "Server stand-in"). One plain program on loopback
 * that lets the app's own code run end to end: an HTTP side (allot, mapping, account actions,
 * RPC proxy, configs, uploads) and a TCP side (RpcProtHead frames, the MobRpcJNet login, heartbeat,
 * the RPC methods and the pushes). It keeps what clients send in memory and answers from it.
 *
 * Start: StandIn [httpPort [tcpPort]] (defaults 18080 and 18443, 0 for any free port); tests make
 * one with new StandIn(0, 0).start() and point the app's settings at baseUrl() and tcpPort().
 */
package server.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class StandIn {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18080;
    public static final int TCP_PORT = 18443;
    /** The service URLs the app maps (ServiceMappingInitializer); each is answered with this stand-in. */
    static final String[] MAPPED_SERVICES = {
            "http://" + HOST + ":" + HTTP_PORT, "http://allot.mapping-one.example", "http://config.mapping-one.example",
            "http://signup.mapping-two.example", "https://signup.mapping-two.example", "http://mapping-three.example",
            "http://rd.mapping-three.example", "http://rd.mapping-four.example", "http://mapping-five.example",
            "http://up.mapping-five.example", "http://resources.mapping-six.example", "http://images.mapping-four.example",
            "http://images.stickers.example", "http://proxy.mapping-seven.example", "http://voip.mapping-eight.example",
            "https://log.mapping-six.example" };

    public final Store store = new Store();
    /** Served as the downloads of CocoConfigManager and VoipConfigManager; empty unless set. */
    public final Properties cocoConfig = new Properties();
    public final Properties voipConfig = new Properties();
    /**
     * The version check's answer: the latest version (the app's own, so no update, unless set),
     * whether updating to it is forced, and its note. Set here or by the system properties
     * standin.latestversion, standin.forceupdate and standin.upgradeinfo.
     */
    public String latestVersion = System.getProperty("standin.latestversion");
    public boolean forceUpdate = Boolean.getBoolean("standin.forceupdate");
    public String upgradeInfo = System.getProperty("standin.upgradeinfo", "");
    /**
     * The newer version's package file, served at the version check's download address: the app's
     * package as the build makes it, unless set here or by the system property standin.apk.
     */
    public String apk = System.getProperty("standin.apk", "target/resources.ap_");
    final Rpc rpc = new Rpc(this);
    /** The older version's Java2Script RPC (.../u/r) and the public chat rooms it serves. */
    public final OlderRpc older = new OlderRpc(this);
    private final int wantedHttpPort;
    private final int wantedTcpPort;
    private final HttpSide http = new HttpSide(this);
    private final TcpSide tcp = new TcpSide(this);

    public StandIn(int httpPort, int tcpPort) {
        this.wantedHttpPort = httpPort;
        this.wantedTcpPort = tcpPort;
    }

    public StandIn start() throws IOException {
        tcp.start(wantedTcpPort);
        try {
            http.start(wantedHttpPort);
        } catch (IOException e) {
            tcp.stop();
            throw e;
        }
        log("stand-in up: HTTP " + baseUrl() + ", TCP " + HOST + ":" + tcpPort());
        return this;
    }

    public void stop() {
        http.stop();
        tcp.stop();
    }

    public int httpPort() {
        return http.port();
    }

    public int tcpPort() {
        return tcp.port();
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort();
    }

    /** Sends a notification to a logged-in user; false when the user has no connection. */
    boolean push(long uid, String method, byte[] data) {
        return tcp.push(uid, method, data);
    }

    boolean online(long uid) {
        return tcp.online(uid);
    }

    static void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stand-in] " + line);
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : TCP_PORT;
        new StandIn(httpPort, tcpPort).start();
        Thread.currentThread().join();
    }
}
