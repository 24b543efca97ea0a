package com.braranor.sollezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.MobRpcJNet;

import org.robolectric.util.ReflectionHelpers;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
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

    /** Starts the stand-in on free ports, where the app's requests go. */
    public static StandIn serve() throws Exception {
        StandIn server = new StandIn(0, 0).start();
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { server.baseUrl() });
        // A mapping added here reaches the login's allot list only at the app's next mapping sync.
        MobRpcJNet.sharedInstance().setAlloturl(server.baseUrl() + "/allot");
        return server;
    }

    /** Starts the stand-in, makes the account and logs the app in as it. */
    public static SignedIn start(String device, String name) throws Exception {
        StandIn server = serve();
        Store.Account me = server.store.newAccount(device, name);
        CurrentUser user = new CurrentUser();
        user.setUserId(me.uid);
        user.setLoginId(String.valueOf(me.uid));
        user.setLoginToken(me.token);
        user.setName(me.name);
        CurrentUserManager.setCurrentUser(user);
        ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
        settle();
        return new SignedIn(server, me);
    }

    /**
     * Waits for the app's login, then a second and a half more: a login the app's start began or
     * queued may log in once more within that time, closing the first connection under any request.
     */
    public static void settle() throws Exception {
        Callable<Boolean> loggedIn = new Callable<Boolean>() {
            public Boolean call() {
                return ServiceRegistry.getAccountService().isLoggedIn();
            }
        };
        waitFor(loggedIn);
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        waitFor(loggedIn);
    }

    /** Another account on the same stand-in, a friend of the signed-in one on both sides. */
    public Store.Account friend(String device, String name) {
        Store.Account friend = server.store.newAccount(device, name);
        me.friends.add(friend.uid);
        friend.friends.add(me.uid);
        return friend;
    }

    /** The friend's message waits on the server, and the app's sync fetches it. */
    public void arriveFrom(Store.Account friend, ChatMessageModel message) {
        message.encodeBlob();
        SendP2PMessageRequest.Builder request = new SendP2PMessageRequest.Builder();
        MessageProtoConverter.fillSendRequest(message, request);
        long now = System.currentTimeMillis();
        server.store.keepOffline(me.uid, new P2PMessageNotify.Builder().fromuid(friend.uid)
                .fromnickname(friend.name).touid(me.uid).msgtime(now).msgsrvtime(now)
                .type(request.type).data(request.data).friends(true).build());
        ServiceRegistry.getSyncService().startSync();
    }

    /**
     * Fills the signed-in user's profile as the social features ask before they open: an about-me
     * note, a birthday and a profile photo.
     */
    public void completeProfile() {
        CurrentUser user = CurrentUserManager.getCurrentUser();
        user.setNote("Hello");
        user.setBirthYear(1990);
        user.setBirthMonth(1);
        user.setBirthDay(1);
        user.setAvatarPrevUrl("http://127.0.0.1/ann.png");
    }

    /**
     * Logs the app out, then stops the stand-in: a connection lost while logged in starts the app's
     * reconnect, which would log in to the next test's stand-in beside that test's own login.
     */
    public void stop() {
        logOut();
        server.stop();
    }

    /**
     * Logs the app out and waits, at most ten seconds, for its login thread to take the logout and
     * end. A login begun before then keeps that thread going unflagged (its logout marks it ended),
     * and the next login starts a second one beside it: the two then log the user in by turns, each
     * closing the other's connection under any request (CI: MomentsTest, MeTabTest timed out).
     */
    public static void logOut() {
        MobRpcJNet.sharedInstance().logout();
        for (int i = 0; i < 100 && (Boolean) ReflectionHelpers.getField(MobRpcJNet.sharedInstance(),
                "loginThreadStarted"); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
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

    /** A 600x600 photo, larger than the screen, as a picture's URL: a file, which the app's image loader reads as it reads a download. */
    public static String bigPhoto() throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the view shows the big photo, loaded in the background. */
    public static void waitForBigPhoto(final ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == 600;
            }
        });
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

    /** The row on screen (a child of the list) that shows exactly this text, or null. */
    public static View rowOnScreen(View list, String text) {
        View row = findByText(list, text);
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Sets the phone's last known GPS position, which Robolectric's location service hands out. */
    public static void locateAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) CocoApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The first list under this view (the view itself if it is one), or null. */
    public static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The position of the first row of that list which, bound as the list binds it, shows this text; or -1. */
    public static int row(View view, String text) {
        ListView list = list(view);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (findByText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }
}
