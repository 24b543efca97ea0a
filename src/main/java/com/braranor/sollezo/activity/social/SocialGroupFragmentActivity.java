package com.braranor.sollezo.activity.social;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.FragmentSwitcher;

/**
 * Hosts the shake screen (ShakeFragment) on its own, as the social tab and deep links open it once
 * its conditions are met.
 */
public class SocialGroupFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_group_fragment);
		// R.id.social_group_fragment must be the container in social_group_fragment where
		// ShakeFragment is placed.
		new FragmentSwitcher(this, R.id.social_group_fragment).switchTo(ShakeFragment.class);
	}
}
