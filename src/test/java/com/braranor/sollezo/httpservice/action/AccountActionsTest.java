package com.braranor.sollezo.httpservice.action;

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

import com.obrilia.android.http.ServiceMappingManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.display.DeviceKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.standin.StandIn;
import server.standin.Store;

/**
 * The account actions over HTTP against the server stand-in, reached through the app's service
 * mapping: a device sign-up whose request and answer travel AES-encrypted under the session key, a
 * name login refused for a wrong password, and a login that cannot reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    private StandIn server;
    private Intent answer;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            answer = intent;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandIn(0, 0).start();
        // the account URLs name 127.0.0.1:18080; the mapping sends them to this stand-in's port
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { server.baseUrl() });
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.stop();
    }

    @Test
    public void deviceSignUpSendsItsEncryptedRequestAndStoresTheAnsweredUser() throws Exception {
        listen("action.device.signup.broadcast", null);
        new DeviceSignUpAction().signUpWithDevice("Ann", 2);
        awaitAnswer();

        assertEquals(10001, answer.getIntExtra("action.device.signup.broadcast", 0));
        // the stand-in read the nickname and device key out of the encrypted reqdata
        List<Store.Account> accounts = server.store.accountsByDevice(DeviceKey.getDeviceKey());
        assertEquals(1, accounts.size());
        assertEquals("Ann", accounts.get(0).name);
        // and the app read the profile out of the encrypted answer
        assertNotNull(CurrentUserManager.getCurrentUser());
        assertEquals(accounts.get(0).uid, CurrentUserManager.getCurrentUser().getUserId());
        assertEquals(accounts.get(0).token, CurrentUserManager.getCurrentUser().getLoginToken());
    }

    @Test
    public void nameLoginWithAWrongPasswordIsRefused() throws Exception {
        Store.Account bob = server.store.newAccount("device-bob", "Bob");
        bob.password = "right";
        listen("action.username.login.broadcast", "login-test");
        new UsernameLoginAction("login-test").login("Bob", "wrong");
        awaitAnswer();

        assertEquals(10002, answer.getIntExtra("action.username.login.broadcast", 0));
    }

    @Test
    public void loginWithTheServerUnreachableReportsAFailure() throws Exception {
        server.stop();
        listen("action.username.login.broadcast", "login-test");
        new UsernameLoginAction("login-test").login("Bob", "right");
        awaitAnswer();

        assertEquals(10003, answer.getIntExtra("action.username.login.broadcast", 0));
    }

    private void listen(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        if (category != null) {
            filter.addCategory(category);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    /** Runs the main looper, where the actions report, until the answer is broadcast. */
    private void awaitAnswer() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (answer == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
