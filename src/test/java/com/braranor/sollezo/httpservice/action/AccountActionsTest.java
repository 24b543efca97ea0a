package com.braranor.sollezo.httpservice.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obrilia.android.http.ServiceMappingManager;
import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.httpservice.SessionContext;
import com.braranor.sollezo.httpservice.bean.CheckDeviceKeyBean;
import com.braranor.sollezo.httpservice.bean.CheckDeviceKeySignUpBean;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.ResetPasswordActivity;
import com.braranor.sollezo.ui.login.ResetPasswordBySMSActivity;
import com.braranor.sollezo.ui.login.ResetPasswordVerifyActivity;
import com.braranor.sollezo.ui.login.SignupByPhoneActivity;
import com.braranor.sollezo.ui.login.SignupByPhoneVerifyActivity;
import com.braranor.sollezo.ui.login.SolleZo;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPhoneSignupActivity;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.display.DeviceKey;
import com.braranor.sollezo.utils.sms.SmsListenerManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/**
 * The account actions over HTTP against the server stand-in, reached through the app's service
 * mapping: a device sign-up whose request and answer travel AES-encrypted under the session key (a
 * device key answer with no data read as no return code), a name login refused for a wrong
 * password, a login that cannot reach the server, a forgotten password reset by the code sent to
 * the account's number (its code screen opening with no number stored too), a new number
 * signed up by its code, and a code read from an SMS handed to a restarted service as often as to
 * the first (not to the destroyed one as well).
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
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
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
    public void deviceKeyAnswerWithoutDataReadsAsNoReturnCode() throws Exception {
        // a success answer that carries no data, as the device key checks read it
        JSONObject noData = new JSONObject("{\"code\":0}");
        CheckDeviceKeyBean check = new CheckDeviceKeyBean(noData, new SessionContext());
        assertEquals(-1, check.getReturnCode());
        assertEquals(0, check.getLoginBeanCount());
        CheckDeviceKeySignUpBean signUp = new CheckDeviceKeySignUpBean(noData, new SessionContext());
        assertEquals(-1, signUp.getReturnCode());
        assertEquals(0, signUp.getLoginBeanCount());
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

    @Test
    public void forgottenPasswordIsResetByTheCodeSentToTheNumber() throws Exception {
        Store.Account bob = server.store.newAccount("device-bob", "Bob");
        bob.password = "old-secret";
        bob.phone = "6505550100";
        // as the app's start creates it: a code sent starts its SMS listener
        Robolectric.setupService(BackgroundService.class);
        final ResetPasswordBySMSActivity ask = Robolectric.buildActivity(ResetPasswordBySMSActivity.class).setup().get();
        EditText number = (EditText) ask.findViewById(R.id.phone_number_input);
        // the form, which a tap on hides the keyboard, holds the country and the number
        Room.assertHasRoom(ask.findViewById(R.id.reset_by_sms_move_layout), ask.findViewById(R.id.select_country_text),
                number);
        number.setText("6505550199");
        ask.getRightButton().performClick();
        awaitDialog(ask.getString(R.string.register_num_noreg));
        ShadowDialog.getLatestDialog().dismiss();
        number.setText("6505550100");
        ask.getRightButton().performClick();
        awaitDialog(ask.getString(R.string.common_approve)).performClick();
        final ResetPasswordVerifyActivity verify = Robolectric.buildActivity(ResetPasswordVerifyActivity.class,
                SignedIn.nextStarted(ask)).setup().get();

        // a wrong code is told as such; the code the SMS brings (the one the server made) opens the reset
        EditText code = (EditText) verify.findViewById(R.id.dashline_edittext);
        code.setText("0000");
        awaitDialog(verify.getString(R.string.invalid_authenticode));
        code.setText(server.store.authCode(VerifyPhoneStore.getVerifyPhoneInfo().getCoutrycode(), bob.phone));
        Intent next;
        do {
            // with no task on top here, the app counts as in the background and opens a hint too
            next = SignedIn.nextStarted(verify);
        } while (!ResetPasswordActivity.class.getName().equals(next.getComponent().getClassName()));
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.set_password)).setText("new-secret");
        ((EditText) reset.findViewById(R.id.confirm_password)).setText("new-secret");
        reset.findViewById(R.id.reset_password_btn).performClick();
        // the new password is the server's, and the app is signed in as Bob
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CurrentUserManager.getCurrentUser() != null;
            }
        });
        assertEquals("new-secret", bob.password);
        assertEquals(bob.uid, CurrentUserManager.getCurrentUser().getUserId());
    }

    @Test
    public void codeScreenOfTheResetOpensWithNoNumberStored() throws Exception {
        VerifyPhoneStore.removeResetPwdVerifyPhoneInfo();
        ResetPasswordVerifyActivity verify = Robolectric.buildActivity(ResetPasswordVerifyActivity.class).setup().get();
        assertNotNull(verify.findViewById(R.id.dashline_edittext));
    }

    @Test
    public void newNumberSignsUpByTheCodeSentToIt() throws Exception {
        // over the launcher, the phone sign-up opens from its Intent
        SolleZo launcher = Robolectric.buildActivity(SolleZo.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        SignupByPhoneActivity signup = Robolectric.buildActivity(SignupByPhoneActivity.class,
                new Intent(launcher, SignupByPhoneActivity.class)).setup().get();
        // the country, the number and Next have room (a divider of no set height took it), in the form a
        // tap on hides the keyboard, and the terms link has a word
        Room.assertHasRoom(signup.findViewById(R.id.select_country_text), signup.findViewById(R.id.country_code_tv),
                signup.findViewById(R.id.phone_number_input), signup.findViewById(R.id.next),
                signup.findViewById(R.id.signup_by_phone_move_layout), signup.findViewById(R.id.signup_teams_info));
        ((EditText) signup.findViewById(R.id.phone_number_input)).setText("703456789");
        ((CheckBox) signup.findViewById(R.id.accept_check_box)).setChecked(true);
        signup.findViewById(R.id.next).performClick();
        awaitDialog(signup.getString(R.string.common_approve)).performClick();
        SignupByPhoneVerifyActivity verify = Robolectric.buildActivity(SignupByPhoneVerifyActivity.class,
                SignedIn.nextStarted(signup)).setup().get();
        String cc = VerifyPhoneStore.getVerifyPhoneInfo().getCoutrycode();
        // the verify screen on top, as the user sees it: the app is in the foreground
        Robolectric.setupService(BackgroundService.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = verify.getComponentName();
        shadowOf((ActivityManager) verify.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // a wrong code is refused; the code the server made opens the profile step
        EditText code = (EditText) verify.findViewById(R.id.dashline_edittext);
        code.setText("0000");
        awaitDialog(verify.getString(R.string.invalid_authenticode));
        assertNull(shadowOf(verify).getNextStartedActivity());
        code.setText(server.store.authCode(cc, "703456789"));
        Intent next = SignedIn.nextStarted(verify);
        assertEquals(SignupFromPhoneSignupActivity.class.getName(), next.getComponent().getClassName());
        SignupFromPhoneSignupActivity info = Robolectric.buildActivity(SignupFromPhoneSignupActivity.class, next)
                .setup().get();
        ((EditText) info.findViewById(R.id.name_input)).setText("Zara");
        info.findViewById(R.id.btn_done).performClick();

        // the server keeps a new account with the number, and the app is signed in to it on the main tabs
        Intent main = SignedIn.nextStarted(info);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        assertEquals(MainTabActivity.TAB_CONTACTS, tabs.getCurrentTab());
        Store.Account zara = server.store.accountByPhone(cc, "703456789");
        assertEquals("Zara", zara.name);
        assertEquals(zara.uid, CurrentUserManager.getCurrentUser().getUserId());
    }

    @Test
    public void codeReachesARestartedServiceAsOftenAsTheFirst() throws Exception {
        // the live service is a static field, which outlives the application of a test that started one
        ReflectionHelpers.setStaticField(BackgroundService.class, "serviceInstance", null);
        final int[] told = new int[1];
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(counter,
                new IntentFilter("action.upload.smsauthcode"));
        ServiceController<BackgroundService> first = Robolectric.buildService(BackgroundService.class).create();
        first.get().startSmsListener(60);
        SmsListenerManager.getInstance().dispatchAuthCode(SMSAuthCodeBean.create("1234", "+16505550100", 0, "Code 1234"));
        shadowOf(Looper.getMainLooper()).idle();
        int once = told[0];
        // the service is destroyed and started again, as the app restarts it, and listens for the next code
        first.destroy();
        Robolectric.setupService(BackgroundService.class).startSmsListener(60);
        SmsListenerManager.getInstance().dispatchAuthCode(SMSAuthCodeBean.create("5678", "+16505550100", 0, "Code 5678"));
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(counter);
        assertEquals(2 * once, told[0]);
    }

    /** The view showing this text in the latest dialog, once it shows. */
    private static View awaitDialog(final String text) throws Exception {
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
            }
        });
        return SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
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
