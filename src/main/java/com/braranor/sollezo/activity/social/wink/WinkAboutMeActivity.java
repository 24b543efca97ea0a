package com.braranor.sollezo.activity.social.wink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.social.condition.AboutMeFragment;

/**
 * Hosts AboutMeFragment on its own, for editing the about-me note from the profile or a deep
 * link (action "action_edit_profile"). It closes when the note is saved or the user goes back.
 */
public class WinkAboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_group_fragment);
		// Only on the first create. After recreation the fragment manager restores the fragment,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.social_group_fragment, new AboutMeFragment(), AboutMeFragment.TAG).commit();
		}
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("conditionmanager_action_aboutme_next");
		filter.addAction("conditionmanager_action_aboutme_down");
		// All three actions close the screen. Each string must match, letter for letter, the
		// action the fragment broadcasts.
		filter.addAction("contionmanager_action_back");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		String action = intent.getAction();
		if ("conditionmanager_action_aboutme_next".equals(action) || "conditionmanager_action_aboutme_down".equals(action)
				|| "contionmanager_action_back".equals(action)) {
			finish();
		}
	}
}
