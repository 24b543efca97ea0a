package com.braranor.sollezo.bizlogicservice.impl.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.IMCallbackServiceBase;
import com.obrilia.android.tcplogin.LoginResultInfo;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageResponse;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import okio.ByteString;
import server.standin.StandIn;
import server.standin.Store;

/**
 * RPCs through RpcCaller to the server stand-in: over the app's TCP connection an answer reaches
 * the caller's callback and decodes, and a call the server leaves unanswered ends in the callback's
 * failure path when its time is up; over the HTTP channel the encrypted call is answered as well.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcCallerTest {

    private StandIn server;
    private Store.Account me;
    private Store.Account friend;

    /**
     * Both fields are volatile because the callback writes them and the await conditions read them
     * between looper runs.
     */
    private volatile byte[] response;
    private volatile int failCode;

    private final IMCallbackAdapter callback = new IMCallbackAdapter() {
        @Override
        public void ResponseSuccess(String method, byte[] request, byte[] body) {
            response = body;
        }

        @Override
        public void ResponseFail(int errorcode, String errormsg, String method, byte[] data) {
            // failCode 0 means no failure yet. A failure reported with code 0 is therefore stored
            // as MIN_VALUE, so the waits and the nonzero check still see it.
            failCode = errorcode == 0 ? Integer.MIN_VALUE : errorcode;
        }
    };

    /** What MobRpcJNet reports about the login. */
    private static class LoginWatch implements IMCallbackServiceBase {
        /**
         * Either login callback sets this, and logIn waits until it is non-null.
         */
        volatile LoginResultInfo loggedIn;

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void doLogining() {
        }

        public void loginSuccess(LoginResultInfo info, String[] servers) {
            loggedIn = info;
        }

        public void reconnLoginSuccess(LoginResultInfo info, String[] servers) {
            loggedIn = info;
        }

        public void loginFail(int errcode, LoginResultInfo info) {
        }

        public void forceDisConnected(int type, String ip, String reason, int deviceType) {
        }

        public void upgradeAppNotify(int type, int flags, String version, String url, String description) {
        }

        public void notifyFromServer(byte type, String method, byte[] header, byte[] data) {
        }
    }

    @Before
    public void logIn() throws Exception {
        // Each test gets a fresh server with two accounts: the caller signs in as me, and friend
        // only receives.
        server = new StandIn(0, 0).start();
        me = server.store.newAccount("device-rpc-a", "Ann");
        friend = server.store.newAccount("device-rpc-b", "Bo");
        MobRpcJNet net = MobRpcJNet.sharedInstance();
        net.setAlloturl(server.baseUrl() + "/allot");
        // setRsaPublicKeyData takes the raw bytes of the key file from the app's assets.
        net.setRsaPublicKeyData(RuntimeEnvironment.getApplication().getAssets().open("access_rsapublic_key.pem")
                .readAllBytes());
        net.setSupportQuickAuth(true);
        net.setLoginId(String.valueOf(me.uid));
        net.setPasswd(me.token);
        final LoginWatch watch = new LoginWatch();
        net.initNet(watch);
        // startLogin reports through LoginWatch, so the tests run only after a login or relogin
        // has succeeded.
        net.startLogin();
        await(() -> watch.loggedIn != null);
    }

    @After
    public void tearDown() {
        // MobRpcJNet is a shared instance that outlives the test, so it is logged out before the
        // server goes away.
        MobRpcJNet.sharedInstance().manualLogout();
        server.stop();
    }

    @Test
    public void answerReachesTheCallbackDecoded() throws Exception {
        SendP2PMessageRequest send = new SendP2PMessageRequest.Builder().uid(me.uid).touid(friend.uid).type(0)
                .msgtime(5L).data(ByteString.encodeUtf8("hello Bo")).build();
        RpcCaller.callWithCallback("msgproxy.SendP2P", send.toByteArray(), 10, callback, false, false);
        // The wait ends on either callback, and the asserts that follow show which one ran.
        await(() -> response != null || failCode != 0);

        assertEquals(0, failCode);
        assertEquals(Integer.valueOf(0), new Wire().parseFrom(response, SendP2PMessageResponse.class).ret);
        // friend never logs in, so the server keeps the message in friend's offline queue.
        assertEquals("hello Bo", ((P2PMessageNotify) server.store.offline(friend.uid).get(0)).data.utf8());
    }

    @Test
    public void unansweredCallEndsInTheFailurePath() throws Exception {
        // The server leaves this method unanswered, so only the failure path can end the wait.
        RpcCaller.callWithCallback("noproxy.unknownMethod", new byte[] { 8, 1 }, 1, callback, true, false);
        await(() -> response != null || failCode != 0);

        assertNull(response);
        assertTrue(failCode != 0);
    }

    @Test
    public void httpChannelCarriesTheCallEncrypted() throws Exception {
        CurrentUser user = new CurrentUser();
        user.setUserId(me.uid);
        user.setLoginToken(me.token);
        CurrentUserManager.setCurrentUser(user);
        // the proxy URL names 127.0.0.1:18080; the mapping sends it to this stand-in's port
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { server.baseUrl() });
        SendP2PMessageRequest send = new SendP2PMessageRequest.Builder().uid(me.uid).touid(friend.uid).type(0)
                .msgtime(6L).data(ByteString.encodeUtf8("over http")).build();
        RpcCaller.callHttp("msgproxy.SendP2P", send.toByteArray(), callback);
        await(() -> response != null || failCode != 0);

        assertEquals(0, failCode);
        assertEquals(Integer.valueOf(0), new Wire().parseFrom(response, SendP2PMessageResponse.class).ret);
        assertEquals("over http", ((P2PMessageNotify) server.store.offline(friend.uid).get(0)).data.utf8());
    }

    /** Runs the main looper (MobRpcJNet reports through it) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Allows 20 s in all; a condition that never holds fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor delivers what MobRpcJNet posted to the main looper, and sleep lets real time
            // pass for the connection.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
