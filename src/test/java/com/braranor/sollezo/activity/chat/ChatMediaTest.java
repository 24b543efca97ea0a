package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.bubble.PictureItem;
import com.braranor.sollezo.activity.chat.bubble.UpgradeTipItem;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VideoChatMessage;
import com.obrilia.android.util.FileCacheStore;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.standin.Store;

/** Chat media: a video recorded in a chat is uploaded and handed on to the friend; a photo a friend sends is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private SignedIn signedIn;
    private Store.Account friend;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedIn.start("device-media-a", "Ann");
        friend = signedIn.friend("device-media-b", "Bob");
    }

    @After
    public void tearDown() {
        signedIn.stop();
    }

    private ChatActivity openChatWithFriend() {
        Intent intent = ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(friend.uid), 0);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The first row of this kind in the chat's list, or null. */
    private static <T extends ListItem> T row(ChatActivity chat, Class<T> kind) {
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        if (list.getAdapter() instanceof CellListAdapter) {
            for (ListItem item : ((CellListAdapter) list.getAdapter()).getItems()) {
                if (kind.isInstance(item)) {
                    return kind.cast(item);
                }
            }
        }
        return null;
    }

    @Test
    public void videoRecordedInTheChatIsUploadedAndHandedOnToTheFriend() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] mp4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };
        Files.write(clip.toPath(), mp4);
        final ChatActivity chat = openChatWithFriend();
        chat.onItemClick(1);
        ShadowActivity.IntentForResult recorder = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatMediaRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // what the recorder hands back for a finished clip
        SimpleVideoInfo info = new SimpleVideoInfo();
        info.videoUrl = clip.getAbsolutePath();
        info.playDuration = 3;
        shadowOf(chat).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_EXTEND_TEXT_RESULT", info));

        // this version's chat list shows a video as its upgrade tip row
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(chat, UpgradeTipItem.class) != null && !signedIn.server.store.offline(friend.uid).isEmpty();
            }
        });
        VideoChatMessage sent = (VideoChatMessage) row(chat, UpgradeTipItem.class).getMessage();
        // the file is uploaded and the message handed on to Bob with its URL
        VideoChatMessage handedOn = (VideoChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) signedIn.server.store.offline(friend.uid).get(0));
        assertTrue(handedOn.getVideourl().startsWith(signedIn.server.baseUrl() + "/files/"));
        assertEquals(mp4.length, handedOn.getVideosize());
        assertEquals(3, handedOn.getPlayduration());
        assertEquals(sent.getMsgtime(), handedOn.getMsgtime());
    }

    @Test
    public void photoAFriendSendsIsDownloaded() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Bob's app uploads the photo with its message's fields, as ChatMessageSender does
        uploadAsFriend(jpeg.toByteArray());

        final ChatActivity chat = openChatWithFriend();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PictureItem photo = row(chat, PictureItem.class);
                return photo != null
                        && !FileCacheStore.getCacheFilePathByUrl(((ImageChatMessage) photo.getMessage()).getPrevUrl()).isEmpty();
            }
        });
        ImageChatMessage received = (ImageChatMessage) row(chat, PictureItem.class).getMessage();
        assertEquals(R.layout.chat_picture_recv, row(chat, PictureItem.class).getContentLayoutId());
        assertEquals(friend.uid, received.getFromuid());
        assertArrayEquals(jpeg.toByteArray(),
                Files.readAllBytes(new File(FileCacheStore.getCacheFilePathByUrl(received.getPrevUrl())).toPath()));
    }

    private void uploadAsFriend(byte[] photo) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] fields = { { "userId", String.valueOf(friend.uid) }, { "token", friend.token },
                { "toID", String.valueOf(signedIn.me.uid) }, { "msgType", "0" }, { "chatType", "0" },
                { "msgTime", String.valueOf(System.currentTimeMillis()) }, { "width", "40" }, { "height", "30" } };
        for (String[] f : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1]
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(photo);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(signedIn.server.baseUrl() + "/securesharesend").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = post.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        assertEquals(200, post.getResponseCode());
    }
}
