package com.braranor.sollezo.activity.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.download.DownloadManager;
import com.obrilia.android.http.ServiceMappingManager;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.sticker.proto.StickerCustomizePB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.standin.Store;

/** The sticker store from the Me tab: the server's sets are listed, a set's detail opens, its download lands in my stickers, and a chat's emoji panel holds a tab for each downloaded set that sends its stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

	private SignedIn signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = SignedIn.start("device-stickers", "Ann");
		// the app's sticker host, answered by the stand-in
		ServiceMappingManager.getSingleton().addServiceMappings("http://images.stickers.example",
				new String[] { signedIn.server.baseUrl() });
	}

	@After
	public void tearDown() {
		signedIn.stop();
	}

	@Test
	public void storeListsTheServersSetsAndADownloadedSetIsInMyStickersAndEachDownloadedSetSendsFromAChat() throws Exception {
		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, meTab).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the row has its word (it held only its hidden badge)
		Room.assertHasRoom(tabs.findViewById(R.id.stickerShopRow));
		tabs.findViewById(R.id.stickerShopRow).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(StickerListActivity.class.getName(), next.getComponent().getClassName());

		final StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class, next).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.sticker_list);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// highest priority first
		assertNotNull(SignedIn.findByText(list.getAdapter().getView(0, null, list), "Happy Cats"));
		assertNotNull(SignedIn.findByText(list.getAdapter().getView(1, null, list), "Party Dogs"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		next = shadowOf(store).getNextStartedActivity();
		assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
		final StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Happy Cats", detail.getTitleText().getText().toString());
		// the page is the header of its list
		ListView page = (ListView) detail.findViewById(R.id.sticker_detail_listview);
		final TextView download = (TextView) page.getAdapter().getView(0, null, page).findViewById(R.id.download_btn);
		download.performClick();

		final long sid = 1;
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DaoManager.getInstance().getCustomStickerDao().getById(sid) != null
						&& signedIn.me.stickers.containsKey(sid)
						&& DownloadManager.DownloadState.DOWNLOADED == DownloadManager.getState(
								StickerHelper.getFileUrl(sid, "8.png"));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.sticker_downloaded_button), download.getText().toString());

		store.getRightButton().performClick();
		next = shadowOf(store).getNextStartedActivity();
		assertEquals(CustomStickerListActivity.class.getName(), next.getComponent().getClassName());
		CustomStickerListActivity mine = Robolectric.buildActivity(CustomStickerListActivity.class, next).setup().get();
		final ListView mineList = (ListView) mine.findViewById(R.id.sticker_download_list_view);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// after the list's top view
				ListAdapter rows = mineList.getAdapter();
				return rows != null && rows.getCount() > 1 && SignedIn.findByText(rows.getView(1, null, mineList),
						"Happy Cats") != null;
			}
		});

		// Party Dogs from the store's row, each side of a sticker sync (the store syncs as it opens)
		final StickerListActivity store2 = Robolectric.buildActivity(StickerListActivity.class, store.getIntent()).setup().get();
		final ListView list2 = (ListView) store2.findViewById(R.id.sticker_list);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list2.getAdapter() != null && list2.getAdapter().getCount() == 2
						&& SettingsHelper.getCustomStickerTime() != 0;
			}
		});
		list2.getAdapter().getView(1, null, list2).findViewById(R.id.btn_sticker_download).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signedIn.me.stickers.containsKey(2L);
			}
		});
		Robolectric.buildActivity(StickerListActivity.class, store.getIntent()).setup();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsHelper.getCustomStickerTime() == ((StickerCustomizePB) signedIn.me.stickers.get(2L)).time;
			}
		});

		// both sets have their tab in a chat's emoji panel; Happy Cats' page shows its stickers and a tap sends one
		final Store.Account bob = signedIn.friend("device-stickers-b", "Bob");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatNavigator.createChatIntent(
				RuntimeEnvironment.getApplication(), String.valueOf(bob.uid), 0)).setup().get();
		chat.findViewById(R.id.chat_emoji_btn).performClick();
		RadioGroup panelTabs = (RadioGroup) chat.findViewById(R.id.emoji_group);
		// after the GIF and smiley tabs, the latest set first
		assertEquals(4, panelTabs.getChildCount());
		panelTabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.emoji_pager);
		GridView stickers = (GridView) pager.getChildAt(0);
		assertEquals(8, stickers.getAdapter().getCount());
		stickers.performItemClick(stickers.getChildAt(2), 2, 2);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !signedIn.server.store.offline(bob.uid).isEmpty();
			}
		});
		StickerChatMessage sent = (StickerChatMessage) MessageProtoConverter.parseNotify(
				(P2PMessageNotify) signedIn.server.store.offline(bob.uid).get(0));
		assertEquals(1, sent.getSetID());
		assertEquals(3, sent.getStickerID());

		// Happy Cats' pack gone from the cache (its cleaner removes old files), the panel shown
		// again goes back to the smileys
		new File(DownloadManager.getCacheFilePath(StickerHelper.getZipUrl(1))).delete();
		chat.findViewById(R.id.chat_emoji_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		chat.findViewById(R.id.chat_emoji_btn).performClick();
		assertTrue(((RadioButton) chat.findViewById(R.id.emoji_smiley)).isChecked());
	}
}
