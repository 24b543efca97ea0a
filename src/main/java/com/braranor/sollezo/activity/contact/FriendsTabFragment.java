/*
 * Tab container with a title bar that holds a two-way radio switch and an add button. Its content
 * area switches between the friends list and the local contacts list through a FragmentSwitcher2
 * made in onAttach. The friends list is shown first, the left radio selects it and the right radio
 * selects contacts. Pausing or hiding the tab passes onHide to the child currently shown.
 */
package com.braranor.sollezo.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.base.FragmentSwitcher2;
import com.braranor.sollezo.activity.friends.FindFriendsActivity;

public class FriendsTabFragment extends BaseTitleFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "a";
	protected Activity activity;
	private FragmentSwitcher2 titleBar;

	protected boolean initialized = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The switcher targets R.id.iphone_title_content and is created here, so it exists before
		// onMyCreateView and the radio callbacks use it.
		titleBar = new FragmentSwitcher2(this, R.id.iphone_title_content);
	}

	@Override
	protected void onMyCreateView() {
		// Without a switcher nothing is shown; otherwise the friends list is the first child.
		if (null == titleBar) {
			return;
		}

		if (null != titleBar) {
			titleBar.switchTo(FriendsListFragment.class);
		}

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		setupTitle();
		setupAddFriendButton();
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitle() {
		setRightButton(R.drawable.selector_add_contacts, false);

		showTitleRadio();

	}

	@Override
	protected void radioGroupLeftCheck() {
		if (null == titleBar) {
			return;
		}

		if (null != titleBar) {
			titleBar.switchTo(FriendsListFragment.class);
		}
	}

	@Override
	protected void radioGroupRightCheck() {
		if (null == titleBar) {
			return;
		}

		if (null != titleBar) {
			titleBar.switchTo(CocoContactsFragment.class);
		}
	}

	/**
	 * The right title button opens FindFriendsActivity; setupTitle runs first and sets up that
	 * button.
	 */
	private void setupAddFriendButton() {
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FindFriendsActivity.class);
				activity.startActivity(intent);
			}
		});

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onPause() {
		super.onPause();

		// The current child gets onHide on pause too, so FriendsListFragment marks requests read
		// when the tab is paused.
		if (null != titleBar) {
			if (null != titleBar.getCurrentFragment()) {
				titleBar.getCurrentFragment().onHide();
			}
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		if (null != titleBar) {

			if (null != titleBar.getCurrentFragment()) {
				titleBar.getCurrentFragment().onHide();
			}
		}
	}
}
