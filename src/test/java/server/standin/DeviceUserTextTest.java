package server.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.httpservice.action.DeviceSignUpAction;
import com.braranor.sollezo.utils.display.DeviceKey;
import com.google.protobuf.ByteString;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.ANetImpl;
import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.tcplogin.NioIMConnection;
import com.obrilia.android.tcplogin.RpcJMsgNode;
import com.obrilia.android.tcplogin.proto.Tcplogin;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.squareup.wire.Wire;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * End to end: a new user signs up from this device (the encrypted device sign-up), the app logs in
 * over TCP with the answered token, and a text typed in the chat reaches another user who is logged
 * in to the same stand-in at that moment.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUserTextTest {
    private StandIn standIn;
    private SocketChannel otherChannel;
    /**
     * Written by the broadcast receiver and polled by await.
     */
    private volatile Intent signedUp;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            signedUp = intent;
        }
    };

    @After
    public void stop() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        // the signed-up user leaves, as on signing out
        MobRpcJNet.sharedInstance().manualLogout();
        SessionManager.getInstance().logout();
        if (otherChannel != null) {
            otherChannel.close();
        }
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void newDeviceUserSendsATextThatALoggedInUserReceives() throws Exception {
        standIn = new StandIn(0, 0).start();
        // the app's URLs name 127.0.0.1:18080; the mapping sends them (the allot URL with them) to
        // this stand-in, whose allot answer names its TCP port
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { standIn.baseUrl() });
        // Bo logs in on his own connection before the sign-up, so he is already online when the
        // text is sent.
        Store.Account bo = standIn.store.newAccount("device-bo", "Bo");
        LinkedBlockingQueue<RpcJMsgNode> toBo = new LinkedBlockingQueue<RpcJMsgNode>();
        // boKey decrypts the notifications pushed to Bo.
        byte[] boKey = logIn(bo, toBo);

        // The receiver is registered before the sign-up starts, so its broadcast cannot be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver,
                new IntentFilter("action.device.signup.broadcast"));
        new DeviceSignUpAction().signUpWithDevice("Ann", 2);
        await(() -> signedUp != null);
        // The value is read under a key equal to the action name.
        assertEquals(10001, signedUp.getIntExtra("action.device.signup.broadcast", 0));
        // Ann's account is found through this device's key, which gives her uid.
        final Store.Account ann = standIn.store.accountsByDevice(DeviceKey.getDeviceKey()).get(0);
        await(() -> standIn.online(ann.uid));

        // The chat is opened with Bo's uid.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatNavigator.createChatIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(bo.uid), 0)).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText("hello Bo");
        chat.findViewById(R.id.chat_send_btn).performClick();

        // The loop runs the main looper, where the app's send work runs, and polls Bo's queue. It
        // gives up after 20 seconds. Nodes other than P2PNtf are skipped.
        P2PMessageNotify got = null;
        long end = System.currentTimeMillis() + 20000;
        while (got == null) {
            assertTrue("Bo got nothing", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RpcJMsgNode node = toBo.poll(50, TimeUnit.MILLISECONDS);
            if (node != null && "P2PNtf".equals(node.getMethod())) {
                // The payload may arrive encrypted with Bo's work key in CBC mode.
                byte[] data = node.isEncryed() ? CryptUtil.aesDecrypt(node.getData(), boKey, true) : node.getData();
                got = new Wire().parseFrom(data, P2PMessageNotify.class);
            }
        }
        // The notification must name Ann as the sender.
        assertEquals(Long.valueOf(ann.uid), got.fromuid);
        assertEquals("hello Bo", ((TextChatMessage) MessageProtoConverter.parseNotify(got)).getContent());
    }

    /**
     * Logs a second user in on a connection of its own, over the app's NioIMConnection and frames
     * as MobRpcJNet's quick auth does it; what the stand-in pushes lands in the queue. Gives the
     * work key.
     */
    private byte[] logIn(Store.Account user, LinkedBlockingQueue<RpcJMsgNode> queue) throws Exception {
        otherChannel = ANetImpl.Connect(StandIn.HOST, standIn.tcpPort(), 5000);
        // The constructor is reached by reflection, with setAccessible, so this test can call it.
        Constructor<NioIMConnection> newConnection = NioIMConnection.class.getDeclaredConstructor(SocketChannel.class,
                LinkedBlockingQueue.class, String.class, boolean.class);
        newConnection.setAccessible(true);
        NioIMConnection connection = newConnection.newInstance(otherChannel, queue, "second-user", false);

        // A random UUID without its four dashes gives 32 hex characters. Their bytes are the AES
        // work key.
        String key = UUID.randomUUID().toString().replace("-", "");
        // The app's own public key asset wraps the work key, as the app does when it logs in.
        byte[] publicKey = RuntimeEnvironment.getApplication().getAssets().open("access_rsapublic_key.pem").readAllBytes();
        Tcplogin.MobUserLoginRequest login = Tcplogin.MobUserLoginRequest.newBuilder().setEncrykey(key).setPwtype(1)
                .setPasswd(user.token).setAccount(String.valueOf(user.uid)).build();
        Tcplogin.QAuthRequest auth = Tcplogin.QAuthRequest.newBuilder().setAescbc(true)
                .setWorkkey(ByteString.copyFrom(CryptUtil.rsaEncrypt(key.getBytes(), publicKey)))
                .setReqparam(ByteString.copyFrom(CryptUtil.aesEncrypt(login.toByteArray(), key.getBytes(), true)))
                .build();
        RpcJMsgNode node = new RpcJMsgNode();
        node.setMethod("qauth");
        node.setSeqid((short) 1);
        node.setData(auth.toByteArray());
        node.setExtrahead(null);
        // postMsg is reached by reflection in the same way.
        Method post = ANetImpl.class.getDeclaredMethod("postMsg", NioIMConnection.class, RpcJMsgNode.class);
        post.setAccessible(true);
        post.invoke(ANetImpl.sharedInstance(), connection, node);

        // The first node on the queue is the login answer. ret must be 0 for Bo to count as logged
        // in.
        RpcJMsgNode answer = queue.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(0, Tcplogin.MobUserLoginResponse.parseFrom(answer.getData()).getRet());
        // The key bytes are handed back so later pushes to Bo can be decrypted.
        return key.getBytes();
    }

    /** Runs the main looper, where the app reports, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the main looper's clock 50 ms ahead and runs the tasks that come due.
            // The sleep gives the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
