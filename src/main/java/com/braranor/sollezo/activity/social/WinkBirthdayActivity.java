/*
 * Hosts the wink screens as fragments in one container, starting with WinksFragment. The intent's
 * action is passed to each fragment that is shown as its "action" argument. A local receiver
 * listens for SWITCH_TO_WINKS_ACTION from creation until onRelease unregisters it.
 */
package com.braranor.sollezo.activity.social;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.utils.ActivityRegistry;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class WinkBirthdayActivity extends BaseActivity {
	final static String logTag = WinkBirthdayActivity.class.getSimpleName();

	private BaseFragment currentFragment = null;
	private FragmentManager fragmentManager;
	boolean resultOk = false;
	String action;

	private BroadcastReceiver receiver = new FragmentSwitchReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_group_fragment);
		
		action = getIntent().getAction();
		
		ActivityRegistry.register(this);

		fragmentManager = getSupportFragmentManager();

		LocalBroadcastHelper.registerActions(receiver, "SWITCH_TO_WINKS_ACTION");
		showFragment(WinksFragment.class);
	}

	@Override
	protected void onRelease() {
		super.onRelease();

		LocalBroadcastHelper.unregisterReceiver(receiver);
	}

	private void showFragment(Class<? extends BaseFragment> fragmentClass) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		String tag = fragmentClass.getSimpleName();
		try {

				// A fragment already registered under the class's simple name is reused; otherwise
				// a new one is built through its public no-argument constructor.
				currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
				if (currentFragment == null) {
					currentFragment = fragmentClass.newInstance();
				}
			
				Bundle data = new Bundle();
				data.putString("action", action);
				currentFragment.setArguments(data);

				// Each switch replaces the container's content and is pushed on the back stack, so
				// popping it returns to the previous fragment.
				transaction.replace(R.id.social_group_fragment, currentFragment, tag).addToBackStack(null);
				transaction.commit();

		} catch (Exception e) {
			// Failures anywhere from instantiation through commit are only printed.
			e.printStackTrace();
		}
	}

 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 2 with RESULT_OK sets resultOk; any other result leaves it unchanged.
		if (resultCode == RESULT_OK
				&& requestCode == 2)
			resultOk = true;
	}
}
