package server.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obrilia.android.tcplogin.IMCallbackServiceBase;
import com.obrilia.android.tcplogin.LoginResultInfo;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.squareup.wire.Wire;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import okio.ByteString;

/**
 * MobRpcJNet logs in over TCP to the stand-in (allot, quick auth with the work key wrapped by the
 * shipped public key, uid and access token); a message sent to its user then arrives over the
 * encrypted connection as the notification the app handles; a wrong token is refused, once.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpLoginTest {
    private StandIn standIn;

    /** What MobRpcJNet reports to the app. */
    static class Service implements IMCallbackServiceBase {
        volatile LoginResultInfo loggedIn;
        volatile int failCode;
        volatile int fails;
        volatile String notifyMethod;
        volatile byte[] notifyData;

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void doLogining() {
        }

        public void loginSuccess(LoginResultInfo info, String[] loginServers) {
            loggedIn = info;
        }

        public void reconnLoginSuccess(LoginResultInfo info, String[] loginServers) {
            loggedIn = info;
        }

        public void loginFail(int errcode, LoginResultInfo info) {
            failCode = errcode;
            fails++;
        }

        public void forceDisConnected(int type, String anotherIp, String reason, int deviceType) {
        }

        public void upgradeAppNotify(int upgradeType, int flags, String newestVer, String url, String description) {
        }

        public void notifyFromServer(byte type, String method, byte[] header, byte[] data) {
            notifyMethod = method;
            notifyData = data;
        }
    }

    @After
    public void stop() {
        MobRpcJNet.sharedInstance().manualLogout();
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void logsInAndGetsAMessagePushedOverItsConnection() throws Exception {
        standIn = new StandIn(0, 0).start();
        Store.Account me = standIn.store.newAccount("device-a", "Ann");
        final Store.Account other = standIn.store.newAccount("device-b", "Bo");

        InputStream key = RuntimeEnvironment.getApplication().getAssets().open("access_rsapublic_key.pem");
        MobRpcJNet net = MobRpcJNet.sharedInstance();
        net.setAlloturl(standIn.baseUrl() + "/allot");
        net.setRsaPublicKeyData(key.readAllBytes());
        net.setSupportQuickAuth(true);
        net.setLoginId(String.valueOf(me.uid));
        net.setPasswd(me.token);
        final Service service = new Service();
        net.initNet(service);
        net.startLogin();
        await(() -> service.loggedIn != null);
        assertEquals(me.uid, service.loggedIn.getLoginUserId());

        // a message to the app's user is pushed over its connection
        standIn.rpc.call(other, "msgproxy.SendP2P", new SendP2PMessageRequest.Builder().uid(other.uid)
                .touid(me.uid).type(0).msgtime(2L).data(ByteString.encodeUtf8("hi Ann")).build().toByteArray());
        await(() -> service.notifyData != null);
        assertEquals("P2PNtf", service.notifyMethod);
        P2PMessageNotify got = new Wire().parseFrom(service.notifyData, P2PMessageNotify.class);
        assertEquals(Long.valueOf(other.uid), got.fromuid);
        assertEquals("hi Ann", got.data.utf8());
    }

    @Test
    public void refusesAWrongToken() throws Exception {
        standIn = new StandIn(0, 0).start();
        Store.Account me = standIn.store.newAccount("device-c", "Cy");
        MobRpcJNet net = MobRpcJNet.sharedInstance();
        net.setAlloturl(standIn.baseUrl() + "/allot");
        net.setRsaPublicKeyData(RuntimeEnvironment.getApplication().getAssets().open("access_rsapublic_key.pem")
                .readAllBytes());
        net.setSupportQuickAuth(true);
        net.setLoginId(String.valueOf(me.uid));
        net.setPasswd("not-the-token");
        final Service service = new Service();
        net.initNet(service);
        net.startLogin();
        await(() -> service.failCode != 0);
        assertTrue(service.loggedIn == null);
        assertNotNull(standIn.store.account(me.uid));
        // the refused login is not tried again (it was, each second, each time told as a failure)
        long end = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, service.fails);
    }

    /** Runs the main looper until the condition holds (MobRpcJNet reports through it). */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
