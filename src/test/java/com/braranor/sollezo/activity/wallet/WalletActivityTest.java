package com.braranor.sollezo.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.tab.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet, opened from its row on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

	private SignedIn signedIn;

	@Before
	public void setUp() throws Exception {
		// Every test starts from this sign-in and ends with stop() in tearDown.
		signedIn = SignedIn.start("device-wallet", "Ann");
	}

	@After
	public void tearDown() {
		signedIn.stop();
	}

	@Test
	public void walletRowOnTheMeTabOpensTheWalletWithItsRows() {
		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, meTab).setup().get();
		// Runs the main looper's queued work before the Me tab's rows are measured.
		shadowOf(Looper.getMainLooper()).idle();
		// the row has its word (it stood empty, with no height)
		Room.assertHasRoom(tabs.findViewById(R.id.walletShopRow));
		tabs.findViewById(R.id.walletShopRow).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());

		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, next).setup().get();
		// the title beside the back button has room (a divider of no set width took it all)
		Room.assertHasRoom(wallet.findViewById(R.id.iphone_title_left), wallet.findViewById(R.id.iphone_title_text));
		RecyclerView list = (RecyclerView) wallet.findViewById(R.id.wallet_recycler_list);
		// the header, then the wallet's items; the first item's row as the list binds it
		RecyclerView.Adapter rows = list.getAdapter();
		// Position 0 is the header, so 11 rows are that header plus 10 items.
		assertEquals(11, rows.getItemCount());
		// Position 1 is the first item, past the header. The holder is made for that row's own
		// view type, as the list itself would make it.
		RecyclerView.ViewHolder first = rows.createViewHolder(list, rows.getItemViewType(1));
		rows.bindViewHolder(first, 1);
		assertNotNull(SignedIn.findByText(first.itemView, "test=0"));
	}
}
