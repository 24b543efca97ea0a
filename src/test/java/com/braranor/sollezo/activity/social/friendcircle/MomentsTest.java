package com.braranor.sollezo.activity.social.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsImageTopicPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicPB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okio.ByteString;
import server.standin.Store;

/** Moments: a photo moment posted from the feed reaches the stand-in, shows in the feed, and a like on it is counted; my moments. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        // The valid session of the HTTP answers is kept in a static field from the first signed-in
        // request on; each test here signs a new session in, as a fresh start of the app does.
        AsyncHttpRequestBase.setGlobalSessionValidTag(null);
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static File photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo;
    }

    @Test
    public void postedMomentShowsInTheFeedAndALikeIsCounted() throws Exception {
        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.moments)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MomentsActivity.class.getName(), open.getComponent().getClassName());
        final MomentsActivity feed = Robolectric.buildActivity(MomentsActivity.class, open).setup().get();

        feed.getRightButton().performClick();
        Intent post = shadowOf(feed).getNextStartedActivity();
        final SnsUploadActivity upload = Robolectric.buildActivity(SnsUploadActivity.class, post).setup().get();
        // the editor's scroll area holds the photos' add tile and the text (it was left empty)
        Room.assertHasRoom(upload.findViewById(R.id.scrollview), upload.findViewById(R.id.sns_edit));
        // The editor's add tile opens the photo picker, whose answer is the picked files.
        android.view.ViewGroup frame = (android.view.ViewGroup) upload.findViewById(R.id.image_frame);
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                upload.getString(R.string.choose_photo)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo().getAbsolutePath());
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_PHOTO_MULTIPLE_FILES", picked));
        ((EditText) upload.findViewById(R.id.sns_edit)).setText("Sunny day");
        upload.getRightButton().performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !s.server.store.topics(s.me.uid).isEmpty();
            }
        });
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(feed.getWindow().getDecorView(), "Sunny day") != null;
            }
        });

        // The row's menu offers the like; the like is sent and the row then names who liked it.
        final View row = feed.listView.getChildAt(0);
        // Ann's own moment offers its delete, in words
        Room.assertHasRoom(row.findViewById(R.id.friend_circle_topic_delete));
        row.findViewById(R.id.friend_circle_menu).performClick();
        row.findViewById(R.id.friend_circle_topic_like_layout).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View likes = feed.listView.getChildAt(0).findViewById(R.id.friend_circle_topic_like_nameText);
                return likes.isShown() && "Ann".contentEquals(((android.widget.TextView) likes).getText());
            }
        });
    }

    @Test
    public void myMomentsFromTheMeTabShowWhatTheServerKeeps() throws Exception {
        // A photo moment Ann posted before (its id carries the server time, as the app reads it).
        ByteString content = ByteString.of(new SnsImageTopicPB.Builder().desc("Back home").build().toByteArray());
        s.server.store.addTopic(s.me.uid, new SnsTopicPB.Builder().topicid(System.currentTimeMillis() << 22 | 1)
                .senderuid(s.me.uid).actiontype(0).datatype(23).content(content).build());
        Intent me = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, me).setup().get();
        tabs.findViewById(R.id.my_moment_row).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SelfMomentActivity.class.getName(), open.getComponent().getClassName());
        final SelfMomentActivity mine = Robolectric.buildActivity(SelfMomentActivity.class, open).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list starts with the cover and the add row; the moments follow them.
                android.widget.ListAdapter rows = mine.listView.getAdapter();
                return rows.getCount() > 2 && SignedIn.findByText(rows.getView(rows.getCount() - 1, null, mine.listView),
                        "Back home") != null;
            }
        });
    }

    /** Bob, a friend, has a moment "Hiking" on the server; the feed opens and shows it. */
    private MomentsActivity feedWithFriendsMoment() throws Exception {
        return feedWithFriendsMoment(0);
    }

    /** The same, the moment posted ageMillis ago. */
    private MomentsActivity feedWithFriendsMoment(long ageMillis) throws Exception {
        Store.Account bob = s.friend("device-bob", "Bob");
        ByteString content = ByteString.of(new SnsImageTopicPB.Builder().desc("Hiking").build().toByteArray());
        s.server.store.addTopic(bob.uid, new SnsTopicPB.Builder().topicid(System.currentTimeMillis() - ageMillis << 22 | 1)
                .senderuid(bob.uid).actiontype(0).datatype(23).content(content).build());
        final MomentsActivity feed = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(feed.getWindow().getDecorView(), "Hiking") != null;
            }
        });
        return feed;
    }

    /** A friend's moment comes with the feed's refresh; a second tap on like takes the like back. */
    @Test
    public void friendsMomentComesWithTheRefreshAndASecondLikeTakesTheLikeBack() throws Exception {
        final MomentsActivity feed = feedWithFriendsMoment();
        for (final boolean liked : new boolean[] { true, false }) {
            View row = feed.listView.getChildAt(0);
            row.findViewById(R.id.friend_circle_menu).performClick();
            row.findViewById(R.id.friend_circle_topic_like_layout).performClick();
            SignedIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return feed.listView.getChildAt(0).findViewById(R.id.friend_circle_topic_likeList_layout).isShown() == liked;
                }
            });
        }
    }

    /** A friend's moment of 14 months ago tells its age in years. */
    @Test
    public void aMomentOfOverAYearAgoTellsItsAgeInYears() throws Exception {
        View row = feedWithFriendsMoment(420L * 24 * 60 * 60 * 1000).listView.getChildAt(0);
        assertEquals("1 year ago", ((TextView) row.findViewById(R.id.friend_circle_topic_time)).getText().toString());
    }

    /** A comment written in the feed's comment box reaches the server and shows under the moment. */
    @Test
    public void commentOnAFriendsMomentShowsUnderIt() throws Exception {
        final MomentsActivity feed = feedWithFriendsMoment();
        View row = feed.listView.getChildAt(0);
        // Bob's moment is a minute old or less (the string put the number after the words)
        assertEquals("1 minute ago", ((TextView) row.findViewById(R.id.friend_circle_topic_time)).getText().toString());
        row.findViewById(R.id.friend_circle_menu).performClick();
        // the row's menu shows a picture, and its popup's like and comment hold their words
        Room.assertHasRoom(row.findViewById(R.id.friend_circle_menu),
                row.findViewById(R.id.friend_circle_topic_like_layout),
                row.findViewById(R.id.friend_circle_topic_comment_layout));
        row.findViewById(R.id.friend_circle_topic_comment_layout).performClick();
        assertTrue(feed.findViewById(R.id.chatTextActionContainer).isShown());
        // the comment box has room below the feed (the feed's list took it all)
        Room.assertHasRoom(feed.findViewById(R.id.showEmojiBtn), feed.findViewById(R.id.textMsgEditText),
                feed.findViewById(R.id.sendTextBtn));
        ((EditText) feed.findViewById(R.id.textMsgEditText)).setText("Nice view");
        feed.findViewById(R.id.sendTextBtn).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.TextView shown = (android.widget.TextView) feed.listView.getChildAt(0)
                        .findViewById(R.id.friend_circle_topic_commentList_layout)
                        .findViewById(R.id.friend_circle_comment_item_name);
                return shown != null && shown.isShown() && "Ann:Nice view".equals(shown.getText().toString());
            }
        });
    }

    /** A tap at the middle of the view, given to the window as the touch screen gives it. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on a moment's text in my moments opens its picture view, which opens the moment's detail showing its text; a comment typed there reaches the server. */
    @Test
    public void detailFromMyMomentsShowsTheMomentAndSendsAComment() throws Exception {
        IMChatImageItemPB image = new IMChatImageItemPB.Builder().imgurl(s.server.baseUrl() + "/beach.jpg").build();
        ByteString content = ByteString.of(new SnsImageTopicPB.Builder().desc("Back home")
                .images(java.util.Collections.singletonList(image)).build().toByteArray());
        final long topicid = System.currentTimeMillis() << 22 | 1;
        s.server.store.addTopic(s.me.uid, new SnsTopicPB.Builder().topicid(topicid)
                .senderuid(s.me.uid).actiontype(0).datatype(23).content(content).build());
        Intent me = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, me).setup().get();
        tabs.findViewById(R.id.my_moment_row).performClick();
        final SelfMomentActivity mine = Robolectric.buildActivity(SelfMomentActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        final View[] text = new View[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (text[0] = SignedIn.findByText(mine.listView, "Back home")) != null;
            }
        });
        // the add row's picture, which starts a new moment
        Room.assertHasRoom(mine.findViewById(R.id.list_item_self_moment_add));
        // A finger on the moment's text, as the screen shows it.
        tap(mine, text[0]);
        SnsPictureViewActivity pictures = Robolectric.buildActivity(SnsPictureViewActivity.class,
                SignedIn.nextStarted(mine)).setup().get();
        // the photo, and beside the like its comment button and the counts that open the detail
        // (the like took the row's whole width)
        Room.assertHasRoom(pictures.findViewById(R.id.pic_view), pictures.findViewById(R.id.sns_pic_view_btn_cancel),
                pictures.findViewById(R.id.sns_pic_view_btn_comment), pictures.findViewById(R.id.sns_pic_view_count_layout));
        pictures.findViewById(R.id.sns_pic_view_count_layout).performClick();
        final MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class,
                shadowOf(pictures).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(detail.getWindow().getDecorView(), "Back home") != null;
            }
        });
        Room.assertHasRoom(detail.findViewById(R.id.textMsgEditText), detail.findViewById(R.id.sendTextBtn),
                detail.findViewById(R.id.friend_circle_topic_delete));
        ((EditText) detail.findViewById(R.id.textMsgEditText)).setText("Welcome back");
        detail.findViewById(R.id.sendTextBtn).performClick();
        // The app stores the comment, under the id the server gives it, once the server has taken it.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (SnsCommentModel c : SnsHelper.getCommentsByTopic(topicid)) {
                    if ("Welcome back".equals(c.content)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
