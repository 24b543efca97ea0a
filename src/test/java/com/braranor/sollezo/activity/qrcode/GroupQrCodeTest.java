package com.braranor.sollezo.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.chat.GroupInfoActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.group.AddGroupByQrCodeActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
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

import java.io.File;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.standin.Store;

/**
 * Group QR code: a group's info screen shows the group's code, and scanning it leads into the
 * group; a scanned code of someone else's group lets the user join it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest {

    private SignedIn s;
    private Store.Account bob;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-gqr-a", "Ann");
        bob = s.friend("device-gqr-b", "Bob");
        // the phone is on vibrate, so the scanner vibrates and plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @After
    public void tearDown() {
        s.stop();
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    /** Hands a read code to the scanner and gives the screen it opens. */
    private static Intent scan(String code) throws Exception {
        final ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        scan.handleDecodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        final Intent[] opened = new Intent[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(scan).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        return opened[0];
    }

    @Test
    public void groupInfoShowsTheGroupsCodeWhichLeadsIntoTheGroup() throws Exception {
        final Store.Group group = s.server.store.newGroup(s.me.uid, "Hikers");
        group.members.add(bob.uid);
        GroupHelper.requestGroupInfo(group.gid);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GroupHelper.getGroup(group.gid) != null;
            }
        });

        // The group chat's title button opens its info screen.
        ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class,
                ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(group.gid), 1)).setup().get();
        groupChat.getRightButton().performClick();
        Intent infoIntent = shadowOf(groupChat).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, infoIntent).setup().get();
        SignedIn.findByText(info.getWindow().getDecorView(), info.getString(R.string.chats_groupchat_settings_qrcode))
                .performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), open.getComponent().getClassName());

        GroupQrCodeActivity qr = Robolectric.buildActivity(GroupQrCodeActivity.class, open).setup().get();
        final ImageView code = (ImageView) qr.findViewById(R.id.group_qrcode_view);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> pure = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), pure).getText();

        // a member scanning the code is taken into the group's chat
        Intent chat = scan(text);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(group.gid), chat.getStringExtra("CHAT_SESSIONID"));
    }

    @Test
    public void shownCodeIsSavedToThePhone() throws Exception {
        final Store.Group group = s.server.store.newGroup(s.me.uid, "Hikers");
        GroupHelper.requestGroupInfo(group.gid);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GroupHelper.getGroup(group.gid) != null;
            }
        });
        // the user let the app use the camera and the phone's storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupQrCodeActivity qr = Robolectric.buildActivity(GroupQrCodeActivity.class,
                new Intent().putExtra("cocoIdIndex", group.gid)).setup().get();
        final ImageView code = (ImageView) qr.findViewById(R.id.group_qrcode_view);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.getDrawable() instanceof BitmapDrawable;
            }
        });

        // the title's menu saves the code to the phone, into a folder not made before
        qr.getRightButton().performClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                qr.getString(R.string.chat_photo_savetophone)).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Coco/" + group.gid + ".png").length() > 0);
    }

    @Test
    public void scannedCodeOfAnotherGroupJoinsIt() throws Exception {
        Store.Account cid = s.server.store.newAccount("device-gqr-c", "Cid");
        final Store.Group group = s.server.store.newGroup(bob.uid, "Hikers");
        group.members.add(cid.uid);

        // the code Bob's phone shows for the group
        Intent join = scan("http://messenger.example/group/" + group.gid + "/" + bob.uid);
        assertEquals(AddGroupByQrCodeActivity.class.getName(), join.getComponent().getClassName());
        final AddGroupByQrCodeActivity add = Robolectric.buildActivity(AddGroupByQrCodeActivity.class, join).setup().get();
        assertEquals("Hikers", ((TextView) add.findViewById(R.id.add_groupName)).getText().toString());

        add.findViewById(R.id.add_groupbtn).performClick();
        final Intent[] chat = new Intent[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                chat[0] = shadowOf(add).getNextStartedActivity();
                return chat[0] != null;
            }
        });
        assertEquals(String.valueOf(group.gid), chat[0].getStringExtra("CHAT_SESSIONID"));
        assertTrue(group.members.contains(s.me.uid));
        assertTrue(GroupHelper.isGroupExists(group.gid));

        // the chat opens on the notice that Ann joined by the code Bob shared
        final String joined = add.getString(R.string.chats_groupchat_qrcode_join,
                add.getString(R.string.group_event_operator_self), "Bob");
        final ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(groupChat.findViewById(R.id.chat_listview), joined) >= 0;
            }
        });
    }
}
