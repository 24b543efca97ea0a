package com.braranor.sollezo.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.contact.FriendsTabFragment;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.setting.MoreFragment;
import com.braranor.sollezo.adapter.ScreenPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: four tabs in a pager, Chats (0), Contacts (1), Social (2) and Me (3). The
 * intent's "tabActiveIndex" extra picks the tab, on create and on a reused instance alike; the
 * shown tab is kept as the last tab index. While the login sync runs, a bar above the tabs shows
 * TabLoadingProgress.
 */
public class MainTabActivity extends BaseActivity {
	public static final int TAB_CHATS = 0;
	public static final int TAB_CONTACTS = 1;
	public static final int TAB_SOCIAL = 2;
	public static final int TAB_ME = 3;

	/**
	 * The length of this array sets the tab count, the offscreen page limit and the range that
	 * selectTab accepts.
	 */
	private static final int[] TAB_TITLES = { R.string.tab_chats, R.string.Contacts, R.string.tab_social,
			R.string.more_tab };

	private ViewPager viewPager;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final TextView[] tabs = new TextView[TAB_TITLES.length];
	private ProgressBar loadingBar;
	/**
	 * -1 means no tab has been shown yet. The first onTabShown therefore always runs and has no
	 * previous fragment to hide.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		loadingBar.setMax(100);
		loadingBar.setVisibility(View.GONE);
		root.addView(loadingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		viewPager = new ViewPager(this);
		// The pager needs an id so the fragment manager can find and restore its pages.
		viewPager.setId(R.id.viewpager);
		root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout tabBar = new LinearLayout(this);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(TAB_TITLES[i]);
			tab.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, not dp.
			tab.setPadding(0, 16, 0, 16);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabs[i] = tab;
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		// The page order must match the TAB_ constants and TAB_TITLES.
		fragments.add(new SessionListFragment());
		fragments.add(new FriendsTabFragment());
		fragments.add(new SocialTabFragment());
		fragments.add(new MoreFragment());
		viewPager.setAdapter(new ScreenPagerAdapter(getSupportFragmentManager(), fragments));
		// All four pages stay alive while the user switches tabs.
		viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		viewPager.setPageTransformer(false, new FadePageTransformer());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onTabShown(position);
			}
		});

		// Without the extra, the Chats tab opens.
		selectTab(getIntent().getIntExtra("tabActiveIndex", TAB_CHATS));
		startLoadingProgress();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Notifications reopen this activity with SINGLE_TOP and their own tab index.
		if (intent.hasExtra("tabActiveIndex")) {
			selectTab(intent.getIntExtra("tabActiveIndex", TAB_CHATS));
		}
	}

	/** An index out of range opens the Chats tab. */
	public void selectTab(int index) {
		if (index < 0 || index >= TAB_TITLES.length) {
			index = TAB_CHATS;
		}
		// Setting the item the pager already shows does not fire onPageSelected, so onTabShown is
		// called directly in that case.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index, false);
		} else {
			onTabShown(index);
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Moves the selected state to the tab, tells the hidden and shown fragments, and stores the
	 * index for the next launch.
	 */
	private void onTabShown(int index) {
		// Repeated calls for the shown tab do not notify the fragments or store the index again.
		if (index == currentTab) {
			return;
		}
		// Only pages that are BaseFragments get onHide and onShow. Other pages are switched
		// silently.
		if (currentTab >= 0 && fragments.get(currentTab) instanceof BaseFragment) {
			((BaseFragment) fragments.get(currentTab)).onHide();
		}
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		if (fragments.get(index) instanceof BaseFragment) {
			((BaseFragment) fragments.get(index)).onShow();
		}
		SettingsHelper.setLastTabIndex(index);
	}

	/**
	 * TabLoadingProgress has an instance only while the login sync is unfinished; the bar then
	 * steps every 100 ms until it reaches 100, and the progress is released.
	 */
	private void startLoadingProgress() {
		// Without a progress instance, the bar stays hidden and nothing is posted.
		if (TabLoadingProgress.getInstance() == null) {
			return;
		}
		loadingBar.setProgress(0);
		loadingBar.setVisibility(View.VISIBLE);
		post(loadingStep);
	}

	private final Runnable loadingStep = new Runnable() {
		@Override
		public void run() {
			// If no progress is held any more, the bar hides and stepping stops without calling
			// release.
			TabLoadingProgress progress = TabLoadingProgress.peekInstance();
			if (progress == null) {
				loadingBar.setVisibility(View.GONE);
				return;
			}
			int next = progress.nextProgress(loadingBar.getProgress());
			loadingBar.setProgress(next);
			// Release runs once, on the step that reaches 100, and no further step is posted after
			// it.
			if (next >= 100) {
				loadingBar.setVisibility(View.GONE);
				progress.release();
			} else {
				postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		// Releases a progress the bar had not yet brought to 100 when the activity goes away.
		TabLoadingProgress progress = TabLoadingProgress.peekInstance();
		if (progress != null) {
			progress.release();
		}
	}
}
