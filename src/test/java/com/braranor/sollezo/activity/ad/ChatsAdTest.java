package com.braranor.sollezo.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.session.item.AdSessionItem;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CocoConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The ad of the day in the chats list: asked for when the app comes to the front; with no fill the list has no ad row. */
@RunWith(RobolectricTestRunner.class)
public class ChatsAdTest {

	private SignedIn signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = SignedIn.start("device-ads", "Ann");
	}

	@After
	public void tearDown() {
		signedIn.stop();
	}

	@Test
	public void adOfTheDayWithNoFillLeavesTheChatsListWithoutAnAd() throws Exception {
		// the server's config switches the day's ad on, served by AdMob
		signedIn.server.cocoConfig.setProperty("ads.app.today", "true");
		signedIn.server.cocoConfig.setProperty("ads.app.today.admob", "100");
		CocoConfigManager.getInstance().downloadConfig();
		// downloadConfig returns before the flag is set, so the test waits for it; the tabs are
		// built only after, and the loader is then looked up under that same key.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CocoConfigManager.getInstance().getFlag("ads.app.today");
			}
		});

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AdLoader2 loader = AdManager.getInstance().getLoader("ads.app.today");
		assertNotNull(loader);
		assertEquals(1, AdManager.getInstance().getIndex());
		// A second on the main looper lets the ad request and its no-fill answer run before the
		// loader's state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(loader.isCurrentShown());
		assertFalse(loader.isPendingReady());

		ListAdapter rows = ((ListView) tabs.findViewById(R.id.groups_listview)).getAdapter();
		// Every row is checked, so an ad row at any position fails the test; an empty list passes.
		for (int i = 0; i < rows.getCount(); i++) {
			assertFalse(rows.getItem(i) instanceof AdSessionItem);
		}
	}
}
