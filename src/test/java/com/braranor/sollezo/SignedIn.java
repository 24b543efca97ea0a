package com.braranor.sollezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.MobRpcJNet;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/**
 * Test helper: the server stand-in on free ports (the app's 127.0.0.1:18080 mapped to it), an account
 * on it, and the app logged in as that account the way the login screens leave it.
 */
public final class SignedIn {

    public final StandIn server;
    public final Store.Account me;

    private SignedIn(StandIn server, Store.Account me) {
        this.server = server;
        this.me = me;
    }

    /** Starts the stand-in, makes the account and logs the app in as it. */
    public static SignedIn start(String device, String name) throws Exception {
        StandIn server = new StandIn(0, 0).start();
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { server.baseUrl() });
        // A mapping added here reaches the login's allot list only at the app's next mapping sync.
        MobRpcJNet.sharedInstance().setAlloturl(server.baseUrl() + "/allot");
        Store.Account me = server.store.newAccount(device, name);
        CurrentUser user = new CurrentUser();
        user.setUserId(me.uid);
        user.setLoginId(String.valueOf(me.uid));
        user.setLoginToken(me.token);
        user.setName(me.name);
        CurrentUserManager.setCurrentUser(user);
        ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ServiceRegistry.getAccountService().isLoggedIn();
            }
        });
        return new SignedIn(server, me);
    }

    /** Another account on the same stand-in, a friend of the signed-in one on both sides. */
    public Store.Account friend(String device, String name) {
        Store.Account friend = server.store.newAccount(device, name);
        me.friends.add(friend.uid);
        friend.friends.add(me.uid);
        return friend;
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until the activity starts another one, for at most ten seconds. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }

    /** The first view under this one that shows exactly this text, or null. */
    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
