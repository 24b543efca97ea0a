package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.SurfaceView;
import com.braranor.sollezo.activity.chat.video.ChatVideoRecorder;
import com.braranor.sollezo.activity.chat.video.RecordListener;
import com.braranor.sollezo.activity.chat.video.VideoRecorder;
import org.robolectric.annotation.Config;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import com.braranor.sollezo.activity.chat.bubble.GifChatItem;
import com.braranor.sollezo.activity.chat.bubble.LocationItem;
import com.braranor.sollezo.activity.chat.bubble.NamecardItem;
import com.braranor.sollezo.activity.chat.bubble.PictureItem;
import com.braranor.sollezo.activity.chat.bubble.RichMediaItem;
import com.braranor.sollezo.activity.friends.NameCardInfo;
import com.braranor.sollezo.activity.friends.SelectOneCocoFriendActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.DictionaryListViewForward;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.activity.chat.bubble.StickerChatItem;
import com.braranor.sollezo.activity.chat.bubble.UpgradeTipItem;
import com.braranor.sollezo.activity.map.MapActivity;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.activity.chat.bubble.VoiceChatItem;
import com.braranor.sollezo.activity.chat.sendPicView.PicFolderListActivity;
import com.braranor.sollezo.activity.chat.sendPicView.PicMultiSelectActivity;
import com.braranor.sollezo.activity.chat.sendPicView.SendPicViewActivity;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.VideoChatMessage;
import com.obrilia.android.util.FileCacheStore;
import okio.ByteString;
import com.google.gson.JsonParser;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.support.v7.widget.RecyclerView;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.activity.chat.bubble.TextChatItem;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.StartSolleZo;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.sollezo.javaserver.chatserver.proto.EChatSubItemType;
import com.sollezo.javaserver.chatserver.proto.IMChatRichMediaItemPB;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import server.standin.StandIn;
import server.standin.Store;

/**
 * Chats: a text typed and sent, the history shown when a chat opens again, a text that arrives while the chat is open, the links a friend sends (a web address in a text, a
 * rich-media link) opening the in-app web view, a text sent to a group,
 * a member mentioned in a group, a voice message held and released, a voice message that arrives, a photo picked in the gallery and handed on to the friend, a friend's name card (its picker's search kept as its list refreshes), a location that arrives, a
 * sticker that arrives, a GIF picked in the emoji panel, a video recorded and handed on to the friend, a video held again as the slip before it ends recorded, a photo a friend sends downloaded,
 * a photo whose picture is gone not reported saved, the chat's images screen opened without a photo closing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private SignedIn signedIn;
    private StandIn server;
    private Store.Account me;
    private Store.Account friend;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedIn.start("device-chat-a", "Ann");
        server = signedIn.server;
        me = signedIn.me;
        friend = signedIn.friend("device-chat-b", "Bob");
    }

    @After
    public void tearDown() {
        signedIn.stop();
    }

    /** Bob's message waits on the server, and the app's sync fetches it. */
    private void arriveFromFriend(ChatMessageModel message) {
        message.encodeBlob();
        SendP2PMessageRequest.Builder request = new SendP2PMessageRequest.Builder();
        MessageProtoConverter.fillSendRequest(message, request);
        long now = System.currentTimeMillis();
        server.store.keepOffline(me.uid, new P2PMessageNotify.Builder().fromuid(friend.uid)
                .fromnickname(friend.name).touid(me.uid).msgtime(now).msgsrvtime(now)
                .type(request.type).data(request.data).friends(true).build());
        ServiceRegistry.getSyncService().startSync();
    }

    private ChatActivity openChatWithFriend() {
        Intent intent = ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(),
                String.valueOf(friend.uid), 0);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The text bubble showing this text in the chat's list, once it is there. */
    private static TextChatItem waitForBubble(ChatActivity chat, final String text) throws Exception {
        final ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        final TextChatItem[] found = new TextChatItem[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (!(list.getAdapter() instanceof CellListAdapter)) {
                    return false;
                }
                List<ListItem> items = ((CellListAdapter) list.getAdapter()).getItems();
                for (ListItem item : items) {
                    if (item instanceof TextChatItem
                            && text.equals(((TextChatItem) item).getMessage().getContent())) {
                        found[0] = (TextChatItem) item;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void textTypedAndSentShowsAsSentBubbleAndReachesTheServer() throws Exception {
        ChatActivity chat = openChatWithFriend();
        EditText input = (EditText) chat.findViewById(R.id.chat_input_text);
        input.setText("hello Bob");
        chat.findViewById(R.id.chat_send_btn).performClick();

        TextChatItem bubble = waitForBubble(chat, "hello Bob");
        assertEquals(R.layout.chat_text_send, bubble.getContentLayoutId());
        assertEquals(0, input.getText().length());
        // on screen my avatar shows beside it
        Room.assertHasRoom(rowOnScreen(chat, "hello Bob").findViewById(R.id.userAvatar));
        // the bubble holds the text and no word of its own; a chat's title bar has no radio group
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        View row = list.getAdapter().getView(SignedIn.row(list, "hello Bob"), null, list);
        assertNotNull(SignedIn.findByText(row.findViewById(R.id.msgContent), "hello Bob"));
        assertNull(SignedIn.findByText(row, "Msg content"));
        assertFalse(chat.findViewById(R.id.title_radio).isShown());

        // Bob is not connected, so the server keeps the message for him.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        P2PMessageNotify kept = (P2PMessageNotify) server.store.offline(friend.uid).get(0);
        assertEquals(Long.valueOf(me.uid), kept.fromuid);
        TextChatMessage text = (TextChatMessage) MessageProtoConverter.parseNotify(kept);
        assertEquals("hello Bob", text.getContent());
    }

    @Test
    public void textArrivingWhileTheChatIsOpenShowsAsReceivedBubble() throws Exception {
        ChatActivity chat = openChatWithFriend();
        TextChatMessage message = new TextChatMessage();
        message.setContent("hi Ann");
        arriveFromFriend(message);

        TextChatItem bubble = waitForBubble(chat, "hi Ann");
        assertNotNull(bubble);
        assertEquals(R.layout.chat_text_recv, bubble.getContentLayoutId());
        // on screen the bubble shows under the text, beside Bob's avatar
        View row = rowOnScreen(chat, "hi Ann");
        Room.assertHasRoom(row.findViewById(R.id.msgContent), row.findViewById(R.id.userAvatar));
        // a long press on the text, where a finger finds it, opens the bubble's menu
        longPress(chat, SignedIn.findByText(row, "hi Ann"));
        assertNotNull(ShadowDialog.getLatestDialog());
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(SignedIn.findByText(menu, chat.getString(R.string.chat_forward)));
    }

    /** The row of the chat's list that shows this text on screen. */
    private static View rowOnScreen(ChatActivity chat, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return SignedIn.rowOnScreen(chat.findViewById(R.id.chat_listview), text);
    }

    /** A long press at the middle of the view, given to the window as the touch screen gives it. */
    private static void longPress(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void linksAFriendSendsOpenTheInAppWebView() throws Exception {
        ChatActivity chat = openChatWithFriend();
        // a rich-media message with a link, as the server hands it on, and a text with a web address
        long now = System.currentTimeMillis();
        server.store.keepOffline(me.uid, new P2PMessageNotify.Builder().fromuid(friend.uid)
                .fromnickname(friend.name).touid(me.uid).msgtime(now).msgsrvtime(now)
                .type(EChatSubItemType.EChatSubItemType_RichMedia.getValue()).data(ByteString.of(
                        new IMChatRichMediaItemPB.Builder().title("Sports").url("http://web.example/sports")
                                .urltype(1).build().toByteArray())).friends(true).build());
        TextChatMessage text = new TextChatMessage();
        text.setContent("see http://web.example/news");
        arriveFromFriend(text);

        TextView link = (TextView) rowOf(chat, waitForBubble(chat, "see http://web.example/news"))
                .findViewById(R.id.msgContent_text);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        // a tap on the address takes its first clickable span (LinkMovementMethod)
        spans[0].onClick(link);
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/news", web.getStringExtra("KEY_URL"));
        View rich = rowOf(chat, waitForItem(chat, RichMediaItem.class));
        assertNotNull(SignedIn.findByText(rich, "Sports"));
        rich.findViewById(R.id.msgContent).performClick();
        web = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/sports", web.getStringExtra("KEY_URL"));
    }

    /** The row the chat's list shows for this bubble. */
    private static View rowOf(ChatActivity chat, ListItem bubble) {
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        CellListAdapter adapter = (CellListAdapter) list.getAdapter();
        return adapter.getView(adapter.getItems().indexOf(bubble), null, list);
    }

    @Test
    public void textSentInAGroupChatReachesTheGroupOnTheServer() throws Exception {
        final Store.Group group = server.store.newGroup(me.uid, "Team");
        group.members.add(friend.uid);
        Intent intent = ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(),
                String.valueOf(group.gid), 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText("hello team");
        chat.findViewById(R.id.chat_send_btn).performClick();

        assertEquals(R.layout.chat_text_send, waitForBubble(chat, "hello team").getContentLayoutId());
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !group.messages.isEmpty();
            }
        });
        assertEquals(Long.valueOf(me.uid), ((GroupMessagePB) group.messages.get(0)).fromUid);
    }

    /** The first bubble of this kind in the chat's list, once it is there. */
    private static <T extends ListItem> T waitForItem(ChatActivity chat, final Class<T> kind) throws Exception {
        final ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        final Object[] found = new Object[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (list.getAdapter() instanceof CellListAdapter) {
                    for (ListItem item : ((CellListAdapter) list.getAdapter()).getItems()) {
                        if (kind.isInstance(item)) {
                            found[0] = item;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return kind.cast(found[0]);
    }

    @Test
    public void voiceHeldASecondIsSentAsVoiceBubbleAndATapIsNot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChatWithFriend();
        chat.findViewById(R.id.chat_voice_switch).performClick();
        View talk = chat.findViewById(R.id.chat_voice_btn);
        assertEquals(View.VISIBLE, ((View) talk.getParent()).getVisibility());
        // a tap shorter than a second records nothing to send
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        VoiceChatItem bubble = waitForItem(chat, VoiceChatItem.class);
        assertEquals(R.layout.chat_voice_send, bubble.getContentLayoutId());
        assertTrue(bubble.getVoiceMessage().getPlayTime() >= 1000);
        int voices = 0;
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        for (ListItem item : ((CellListAdapter) list.getAdapter()).getItems()) {
            voices += item instanceof VoiceChatItem ? 1 : 0;
        }
        assertEquals(1, voices);
        // neither recording came near the last ten seconds, so no countdown showed, not even "0s"
        assertFalse(ShadowToast.showedToast("0s"));
    }

    @Test
    public void voiceArrivingShowsAsVoiceBubbleWithItsPlayIcon() throws Exception {
        ChatActivity chat = openChatWithFriend();
        AudioChatMessage voice = new AudioChatMessage();
        voice.setFileUrl(server.baseUrl() + "/files/1.amr");
        voice.setPlayTime(2000);
        arriveFromFriend(voice);

        VoiceChatItem bubble = waitForItem(chat, VoiceChatItem.class);
        assertEquals(R.layout.chat_voice_recv, bubble.getContentLayoutId());
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        CellListAdapter adapter = (CellListAdapter) list.getAdapter();
        View row = adapter.getView(adapter.getItems().indexOf(bubble), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.msgContent).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void photoPickedInTheGalleryIsSentAsPictureBubbleAndHandedOnToTheFriend() throws Exception {
        // the camera's photo in the phone's gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(0));
        photo.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ChatActivity chat = openChatWithFriend();
        chat.onItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        PicFolderListActivity folders = Robolectric.buildActivity(PicFolderListActivity.class, pick.intent).setup().get();
        final ListView folderList = (ListView) folders.findViewById(R.id.folderlist);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(folderList, "Camera") == 0;
            }
        });
        folderList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(folders).getNextStartedActivityForResult();
        PicMultiSelectActivity photos = Robolectric.buildActivity(PicMultiSelectActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        grid.getChildAt(0).findViewById(R.id.select_on).performClick();
        // the preview of the picked photos has its word
        Room.assertHasRoom(photos.findViewById(R.id.full_view));
        // so has the full-size choice of the photo's own preview
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SendPicViewActivity preview = Robolectric.buildActivity(SendPicViewActivity.class,
                shadowOf(photos).getNextStartedActivityForResult().intent).setup().get();
        Room.assertHasRoom(preview.findViewById(R.id.full_view));
        preview.finish();
        photos.findViewById(R.id.send_text).performClick();
        shadowOf(folders).receiveResult(open.intent, shadowOf(photos).getResultCode(), null);
        shadowOf(chat).receiveResult(pick.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

        PictureItem bubble = waitForItem(chat, PictureItem.class);
        assertEquals(R.layout.chat_picture_send, bubble.getContentLayoutId());
        // uploaded and handed on to Bob with its URL
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        ImageChatMessage handedOn = (ImageChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) server.store.offline(friend.uid).get(0));
        assertTrue(handedOn.getImgUrl().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void locationArrivingShowsAsLocationBubbleThatOpensTheMap() throws Exception {
        GeoChatMessage location = new GeoChatMessage();
        location.setLat(48.8584);
        location.setLngt(2.2945);
        location.setAddrName("Champ de Mars");
        ChatActivity chat = openChatWithFriend();
        arriveFromFriend(location);

        LocationItem bubble = waitForItem(chat, LocationItem.class);
        assertEquals(R.layout.chat_location_recv, bubble.getContentLayoutId());
        // the row the list shows for the bubble, tapped on its content
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        CellListAdapter adapter = (CellListAdapter) list.getAdapter();
        View row = adapter.getView(adapter.getItems().indexOf(bubble), null, list);
        row.findViewById(R.id.msgContent).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        UserLocation shown = (UserLocation) map.getSerializableExtra("intent_location");
        assertEquals(48.8584, shown.latitude, 1e-6);
        assertEquals("Champ de Mars", shown.description);
    }

    @Test
    public void gifPickedInThePanelIsSentAsGifBubble() throws Exception {
        ChatActivity chat = openChatWithFriend();
        // the emoji panel and its GIF tab leave the messages room (its pager, then its dots, took it all)
        chat.findViewById(R.id.chat_emoji_btn).performClick();
        Room.assertHasRoom(chat.findViewById(R.id.chat_listview), chat.findViewById(R.id.emoji_pager));
        chat.onItemClick(6);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.gif_view).getVisibility());
        Room.assertHasRoom(chat.findViewById(R.id.chat_listview), chat.findViewById(R.id.emoji_group),
                chat.findViewById(R.id.recycler_view), chat.findViewById(R.id.emoji_addmore));
        GifModel gif = new GifModel();
        gif.setGifid("g-42");
        gif.setUrl("http://127.0.0.1/gif/42.gif");
        gif.setPrevUrl("http://127.0.0.1/gif/42.png");
        gif.setWidth(200);
        gif.setHeight(150);
        // what the panel's GIF view hands its host for a tap on a GIF
        chat.onGifSelected(gif);

        GifChatItem bubble = waitForItem(chat, GifChatItem.class);
        assertEquals(R.layout.chat_gif_send, bubble.getContentLayoutId());
        // Bob's app reads the GIF the server keeps for him as a GIF
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        GifChatMessage kept = (GifChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) server.store.offline(friend.uid).get(0));
        assertEquals("g-42", kept.getBlobObj().gifid);
    }

    @Test
    public void gifAFriendSendsIsSavedToTheGifTabAndSentFromThere() throws Exception {
        // Bob's GIF, its file on the server
        GifChatMessage sent = new GifChatMessage();
        sent.getBlobObj().gifid = "g-7";
        sent.getBlobObj().url = uploadForFriend(ByteString.decodeHex(
                "47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b").toByteArray());
        sent.getBlobObj().prevUrl = sent.getBlobObj().url;
        sent.getBlobObj().width = 120;
        sent.getBlobObj().height = 90;
        ChatActivity chat = openChatWithFriend();
        arriveFromFriend(sent);
        GifChatItem bubble = waitForItem(chat, GifChatItem.class);
        assertEquals(R.layout.chat_gif_recv, bubble.getContentLayoutId());
        final View row = rowOf(chat, bubble);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row.findViewById(R.id.circle_progress).getVisibility() == View.GONE;
            }
        });

        // the long-press menu offers forward and save to GIFs
        row.findViewById(R.id.msgContent).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(SignedIn.findByText(menu, chat.getString(R.string.chat_forward)));
        SignedIn.findByText(menu, chat.getString(R.string.coco_chats_savetogifs)).performClick();
        // the server keeps it for Ann, and the "Please wait" the save shows closes
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !me.gifs.isEmpty() && !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // the panel's GIF tab lists it, and a tap there sends it to Bob
        chat.onItemClick(6);
        final RecyclerView gifs = (RecyclerView) chat.findViewById(R.id.gif_view).findViewById(R.id.recycler_view);
        assertEquals(1, gifs.getAdapter().getItemCount());
        // the tab's grid shows it, with its spinner while it loads
        Room.assertHasRoom(gifs);
        Room.assertHasRoom(gifs.getChildAt(0).findViewById(R.id.gif), gifs.getChildAt(0).findViewById(R.id.circle_progress));
        RecyclerView.ViewHolder listed = gifs.getAdapter().createViewHolder(gifs, gifs.getAdapter().getItemViewType(0));
        gifs.getAdapter().bindViewHolder(listed, 0);
        listed.itemView.findViewById(R.id.gif).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        GifChatMessage handedOn = (GifChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) server.store.offline(friend.uid).get(0));
        assertEquals("g-7", handedOn.getBlobObj().gifid);
        assertEquals(sent.getBlobObj().url, handedOn.getBlobObj().url);

        // long-pressed there and deleted: the server no longer keeps it, "Please wait" closes, the tab is empty
        listed.itemView.findViewById(R.id.gif).performLongClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SignedIn.findByText(confirm, chat.getString(R.string.OK)).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return me.gifs.isEmpty() && !ShadowDialog.getLatestDialog().isShowing()
                        && gifs.getAdapter().getItemCount() == 0;
            }
        });
    }

    /** A file Bob's app uploads on its own (no message with it); the URL the server answers. */
    private String uploadForFriend(byte[] file) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + friend.uid
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + friend.token
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file.gif\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/securesharesend").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        post.getOutputStream().write(body.toByteArray());
        String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
    }

    @Test
    public void memberPickedAfterAtIsMentionedInTheGroupMessage() throws Exception {
        final Store.Group group = server.store.newGroup(me.uid, "Team");
        group.members.add(friend.uid);
        Intent intent = ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(),
                String.valueOf(group.gid), 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.chat_input_text);
        input.setText("hi ");
        input.setSelection(input.length());
        input.append("@");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(UserPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker.intent, 9020,
                new Intent().putExtra("username", "Bob").putExtra("uid", friend.uid));
        assertEquals("hi @Bob ", input.getText().toString());
        chat.findViewById(R.id.chat_send_btn).performClick();

        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !group.messages.isEmpty();
            }
        });
        GroupMessagePB kept = (GroupMessagePB) group.messages.get(0);
        assertEquals("hi @Bob ", ((TextChatMessage) GroupMessageUtil.createChatMessage(group.gid, kept)).getContent());
        assertEquals(1, kept.atUids.size());
        assertEquals(Long.valueOf(friend.uid), kept.atUids.get(0));
    }

    @Test
    public void chatOpenedAgainShowsItsHistory() throws Exception {
        ChatActivity first = openChatWithFriend();
        ((EditText) first.findViewById(R.id.chat_input_text)).setText("first words");
        first.findViewById(R.id.chat_send_btn).performClick();
        final TextChatItem sent = waitForBubble(first, "first words");
        // sent and acknowledged before the chat is left
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty() && sent.getMessage().getStatus() >= 2;
            }
        });
        first.finish();

        ChatActivity again = openChatWithFriend();
        assertEquals(R.layout.chat_text_send, waitForBubble(again, "first words").getContentLayoutId());
    }

    @Test
    public void stickerArrivingShowsAsStickerBubbleLoadingItsPicture() throws Exception {
        StickerChatMessage sticker = new StickerChatMessage();
        sticker.setSetID(7);
        sticker.setStickerID(3);
        ChatActivity chat = openChatWithFriend();
        arriveFromFriend(sticker);

        StickerChatItem bubble = waitForItem(chat, StickerChatItem.class);
        assertEquals(R.layout.chat_sticker_recv, bubble.getContentLayoutId());
        assertEquals(3, ((StickerChatMessage) bubble.getMessage()).getStickerID());
        // the set is not downloaded yet, so the row shows its loading view
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        CellListAdapter adapter = (CellListAdapter) list.getAdapter();
        View row = adapter.getView(adapter.getItems().indexOf(bubble), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void nameCardPickedIsSentAsNameCardBubble() throws Exception {
        ChatActivity chat = openChatWithFriend();
        chat.onItemClick(4);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SelectOneCocoFriendActivity.class.getName(), picker.intent.getComponent().getClassName());
        NameCardInfo card = new NameCardInfo();
        card.userId = 4242;
        card.nickName = "Carl";
        card.displayName = "Carl";
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_EXTEND_TEXT_RESULT", card));

        NamecardItem bubble = waitForItem(chat, NamecardItem.class);
        assertEquals(R.layout.chat_namecard_send, bubble.getContentLayoutId());
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        NamecardChatMessage sent = (NamecardChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) server.store.offline(friend.uid).get(0));
        assertEquals(4242, sent.getUid());
    }

    @Test
    public void nameCardPickerKeepsItsSearchWhenItsFriendListRefreshes() throws Exception {
        saveFriend(friend.uid, friend.name);
        saveFriend(4243, "Cid");
        SelectOneCocoFriendActivity picker = Robolectric.buildActivity(SelectOneCocoFriendActivity.class).setup().get();
        DictionaryListViewForward contacts = (DictionaryListViewForward) picker.findViewById(R.id.contacts);
        final ListView list = contacts.getListView();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(list, "Cid") >= 0;
            }
        });
        contacts.getEditText().setText("Bo");
        assertEquals(-1, SignedIn.row(list, "Cid"));

        // a friend added while searching refreshes the list, which stays searched
        saveFriend(4244, "Bobby");
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_update_notification_status_end"));
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(list, "Bobby") >= 0;
            }
        });
        assertTrue(SignedIn.row(list, friend.name) >= 0);
        assertEquals(-1, SignedIn.row(list, "Cid"));
    }

    private static void saveFriend(long uid, String name) {
        UserModel user = new UserModel();
        user.setUserId(uid);
        user.setName(name);
        user.setIsFriend(true);
        FriendHelper.saveFriendUser(user);
    }

    @Test
    public void videoFromTheCameraItemIsUploadedAndHandedOnToTheFriend() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] mp4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };
        Files.write(clip.toPath(), mp4);
        ChatActivity chat = openChatWithFriend();
        chat.onItemClick(1);
        ShadowActivity.IntentForResult recorder = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatMediaRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // the recorder's button, held to record, shows from the start (on a phone whose back camera records QCIF)
        StartSolleZo.Device.camera();
        ChatMediaRecordActivity recording = Robolectric.buildActivity(ChatMediaRecordActivity.class, recorder.intent)
                .setup().get();
        Room.assertHasRoom(recording.findViewById(R.id.chat_video_btn));
        recording.finish();
        // what the recorder hands back for a finished clip
        SimpleVideoInfo info = new SimpleVideoInfo();
        info.videoUrl = clip.getAbsolutePath();
        info.playDuration = 3;
        shadowOf(chat).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_EXTEND_TEXT_RESULT", info));

        // this version's chat list shows a video as its upgrade tip row
        VideoChatMessage sent = (VideoChatMessage) waitForItem(chat, UpgradeTipItem.class).getMessage();
        // the file is uploaded and the message handed on to Bob with its URL
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.offline(friend.uid).isEmpty();
            }
        });
        VideoChatMessage handedOn = (VideoChatMessage) MessageProtoConverter.parseNotify(
                (P2PMessageNotify) server.store.offline(friend.uid).get(0));
        assertTrue(handedOn.getVideourl().startsWith(server.baseUrl() + "/files/"));
        assertEquals(mp4.length, handedOn.getVideosize());
        assertEquals(3, handedOn.getPlayduration());
        assertEquals(sent.getMsgtime(), handedOn.getMsgtime());
    }

    @Test
    @Config(shadows = StartSolleZo.Recorder.class)
    public void videoHeldAgainAsTheSlipBeforeItEndsIsRecorded() throws Exception {
        StartSolleZo.Device.camera();
        final VideoRecorder recorder = ChatVideoRecorder.getInstance();
        final LinkedBlockingQueue<String> ends = new LinkedBlockingQueue<String>();
        final AtomicBoolean pressAgain = new AtomicBoolean(true);
        recorder.setListener(new RecordListener() {
            public void onProgress(long elapsedMillis) {
            }

            // the slip's take is over, its thread not yet cleaned up, when the button is pressed again
            public void onFinish() {
                if (pressAgain.getAndSet(false)) {
                    recorder.start2();
                }
            }

            public void onDiscard() {
                ends.add("discard");
            }

            public void onFail() {
                ends.add("fail");
            }

            public void onSuccess(SimpleVideoInfo info) {
                ends.add("success " + new File(info.videoUrl).exists());
            }
        });
        recorder.prepare(new SurfaceView(RuntimeEnvironment.getApplication()));
        // a press too short for a take, then one held for 1.8 s
        recorder.start2();
        recorder.stop();
        assertEquals("fail", ends.poll(5, TimeUnit.SECONDS));
        Thread.sleep(1800);
        recorder.stop();
        assertEquals("success true", ends.poll(5, TimeUnit.SECONDS));
        recorder.setListener(null);
        recorder.release();
    }

    @Test
    public void photoAFriendSendsIsDownloaded() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Bob's app uploads the photo with its message's fields, as ChatMessageSender does
        uploadAsFriend(jpeg.toByteArray());

        ChatActivity chat = openChatWithFriend();
        PictureItem bubble = waitForItem(chat, PictureItem.class);
        assertEquals(R.layout.chat_picture_recv, bubble.getContentLayoutId());
        final String preview = ((ImageChatMessage) bubble.getMessage()).getPrevUrl();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !FileCacheStore.getCacheFilePathByUrl(preview).isEmpty();
            }
        });
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(FileCacheStore.getCacheFilePathByUrl(preview)).toPath()));
    }

    @Test
    public void photoWhosePictureIsGoneIsNotReportedSaved() throws Exception {
        // a photo I sent, its picture since gone from the phone, opened from the clear-data screen
        ImageChatMessage photo = new ImageChatMessage();
        String gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").getPath();
        photo.setImgUrl(gone);
        photo.setPrevUrl(gone);
        photo.setFromuid(me.uid);
        photo.setTouid(friend.uid);
        photo.setSessionid(String.valueOf(friend.uid));
        photo.setMsgtime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, new Intent()
                .putExtra("intent_picture_msg", photo).putExtra("intent_picture_type", "intent_picture_from_clear"))
                .setup().get();
        // a long press on the picture, then save to the phone
        viewer.findViewById(R.id.pic_view).performLongClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                viewer.getString(R.string.chat_photo_savetophone)).performClick();
        assertEquals(viewer.getString(R.string.Failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatImagesOpenedWithoutAPhotoClose() throws Exception {
        PictureViewAllActivity all = Robolectric.buildActivity(PictureViewAllActivity.class, new Intent()).create().get();
        assertTrue(all.isFinishing());
    }

    private void uploadAsFriend(byte[] photo) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] fields = { { "userId", String.valueOf(friend.uid) }, { "token", friend.token },
                { "toID", String.valueOf(me.uid) }, { "msgType", "0" }, { "chatType", "0" },
                { "msgTime", String.valueOf(System.currentTimeMillis()) }, { "width", "40" }, { "height", "30" } };
        for (String[] f : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1]
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(photo);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/securesharesend").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = post.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        assertEquals(200, post.getResponseCode());
    }
}
