package com.braranor.sollezo.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.localcontact.adapter.FriendListItem;
import com.braranor.sollezo.activity.qrcode.ScanQRCodeActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/**
 * Find friends: a friend found by name comes into the contacts list; a request accepted under
 * "Contact requests" makes a friend on both sides; every button the screen shows does something;
 * an id nobody has is told as such and a number nobody has offers an invite; my QR code carries my
 * id; a scanned friend's code opens their profile, and a scanned link with "user/" but no id is
 * told as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsActivityTest {

    private SignedIn signedIn;
    private StandIn server;
    private Store.Account me;
    private Store.Account friend;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedIn.start("device-find-a", "Ann");
        server = signedIn.server;
        me = signedIn.me;
        friend = server.store.newAccount("device-find-b", "Bob");
    }

    @After
    public void tearDown() {
        signedIn.stop();
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    @Test
    public void friendFoundByNameOpensTheProfileAndShowsInTheContactsList() throws Exception {
        // Bob accepted Ann earlier: the server holds them as friends, Ann's phone does not yet.
        me.friends.add(friend.uid);
        friend.friends.add(me.uid);
        final FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.add_by_username_et)).setText("Bob");
        find.findViewById(R.id.add_by_usename_search).performClick();

        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(find).peekNextStartedActivity() != null;
            }
        });
        Intent profile = shadowOf(find).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.uid, profile.getLongExtra("cocoIdIndex", -1));
        assertTrue(FriendHelper.isFriend(friend.uid));

        Intent contacts = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, contacts).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) tabs.findViewById(R.id.contacts);
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object row = list.getAdapter().getItem(i);
                    if (row instanceof FriendListItem && "Bob".equals(((FriendListItem) row).getSortKey())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // the Contacts tab's list has room (the letter index below it took it)
        Room.assertHasRoom(tabs.findViewById(R.id.contacts));
    }

    @Test
    public void requestAcceptedUnderContactRequestsMakesAFriend() throws Exception {
        // Bob's request, as Ann's phone keeps one that came
        UserModel bob = new UserModel();
        bob.setUserId(friend.uid);
        bob.setName(friend.name);
        UserManager2.insertUser(bob);
        NotificationModel request = new NotificationModel();
        request.setFromId(friend.uid);
        request.setType(NotificationModel.TYPE_ADD);
        request.setTime(System.currentTimeMillis());
        NotificationHelper.saveNotification(request);
        Intent contacts = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, contacts).setup().get();
        final ListView list = (ListView) tabs.findViewById(R.id.contacts);
        final String requests = tabs.getString(R.string.contact_requests);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(list, requests) >= 0;
            }
        });
        // the request's row as the list shows it, scrolled to as a user would: its accept and ignore
        // have words
        list.setSelection(SignedIn.row(list, "Bob"));
        shadowOf(Looper.getMainLooper()).idle();
        View row = SignedIn.rowOnScreen(list, "Bob");
        Room.assertHasRoom(row.findViewById(R.id.contact_confirm), row.findViewById(R.id.contact_ignore));
        row.findViewById(R.id.contact_confirm).performClick();

        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.friends.contains(friend.uid) && FriendHelper.isFriend(friend.uid)
                        && SignedIn.row(list, requests) < 0;
            }
        });
    }

    /** Every button shown under this view does something when tapped. */
    private static void assertButtonsWired(View view) {
        if (view instanceof Button && view.isShown()) {
            assertTrue(((Button) view).getText().toString(), view.hasOnClickListeners());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertButtonsWired(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void idNobodyHasIsToldAsSuchAndANumberNobodyHasOffersAnInvite() throws Exception {
        final FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        assertButtonsWired(find.getWindow().getDecorView());
        // the search image (it had no picture) and the number's input below the code (it ran off the screen) have room
        Room.assertHasRoom(find.findViewById(R.id.add_by_usename_search), find.findViewById(R.id.search_by_phone_et),
                find.findViewById(R.id.search_by_phone_btn));
        ((EditText) find.findViewById(R.id.add_by_username_et)).setText("999999");
        find.findViewById(R.id.add_by_usename_search).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find.getString(R.string.user_no_exist).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ((EditText) find.findViewById(R.id.search_by_phone_et)).setText("5550199");
        find.findViewById(R.id.search_by_phone_btn).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        find.getString(R.string.add_contact_invitenum, "5550199")) != null;
            }
        });
    }

    @Test
    public void myQrCodeReadsBackAsMyUserLink() throws Exception {
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView code = (ImageView) find.findViewById(R.id.qrcode_viewer);
        assertNotNull(code.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // a drawn code, read as the whole picture (the way a reader takes a clean image)
        Map<DecodeHintType, Object> pure = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), pure).getText();
        assertTrue(text.endsWith("/user/" + me.uid));
    }

    @Test
    public void scannedUserCodeOpensThatUsersProfile() throws Exception {
        UserModel bob = new UserModel();
        bob.setUserId(friend.uid);
        bob.setName(friend.name);
        bob.setIsFriend(true);
        FriendHelper.saveFriendUser(bob);
        // the phone is on vibrate, so the scanner vibrates and plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        scan.handleDecodeResult(new Result("http://messenger.example/user/" + friend.uid, null, null,
                BarcodeFormat.QR_CODE), null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent profile = shadowOf(scan).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.uid, profile.getLongExtra("cocoIdIndex", -1));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scannedLinkWithUserButNoIdIsToldAndTheScannerStays() throws Exception {
        // the phone is on vibrate, so the scanner vibrates and plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        // a web page's code whose address has "user/" followed by a name, not an id
        scan.handleDecodeResult(new Result("https://video.example/user/SolleZo", null, null,
                BarcodeFormat.QR_CODE), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(scan.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }
}
