package com.braranor.sollezo.activity.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.download.DownloadManager;
import com.obrilia.android.http.ServiceMappingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The sticker store from the Me tab: the server's sets are listed, a set's detail opens, its download lands in my stickers. */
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
	public void storeListsTheServersSetsAndADownloadedSetIsInMyStickers() throws Exception {
		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, meTab).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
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
	}
}
