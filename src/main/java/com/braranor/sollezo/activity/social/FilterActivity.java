/*
 * Lets the user pick a gender filter, plus a last-active filter in one case, for one of three
 * features chosen by the parent_activity extra: 0 people nearby, 1 winks, 2 shake. Each tap saves
 * the choice through SettingsHelper, then redraws the check icons from the stored value. For
 * shake, the save goes out through updateSocialState behind a loading dialog. Its result returns
 * as a local broadcast, which dealLocalBroadcast turns into a message for processMessage.
 */
package com.braranor.sollezo.activity.social;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.SettingsHelper;

public class FilterActivity extends BaseTitleActivity {
	private static final String TAG = "FilterActivity";

	private int parentActivity;

	private View genderLayout;
	private View womenLayout;
	private View menLayout;
	private View allLayout;

	private View lastActiveLayout;
	private View lastActiveLayout1;
	private View lastActiveLayout2;
	private View lastActiveLayout3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1 and requests finish, but the setup below still runs.
		parentActivity = getIntent().getIntExtra("parent_activity", -1);
		if (parentActivity < 0) {
			finish();
		}
		setTitle(R.string.social_filters);
		inflateContent(R.layout.peoplesnearbysetting_activity);
		setLeftButton(R.string.Back, true, true);
		

		genderLayout = findViewById(R.id.gender_layout);
		lastActiveLayout = findViewById(R.id.lastactive_layout);
		// Only the people nearby filter shows the last-active section.
		if (parentActivity == 0) {
			lastActiveLayout.setVisibility(View.VISIBLE);
		} else {
			lastActiveLayout.setVisibility(View.GONE);
		}

		// Gender codes used by saveGender and updateGenderIcons are 2 for women, 1 for men and 0
		// for all.
		womenLayout = findViewById(R.id.women_layout);
		womenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGender(2);
				updateGenderIcons();
			}
		});

		menLayout = findViewById(R.id.men_layout);
		menLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGender(1);
				updateGenderIcons();
			}
		});

		allLayout = findViewById(R.id.all_layout);
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGender(0);
				updateGenderIcons();
			}
		});
		updateGenderIcons();

		lastActiveLayout1 = findViewById(R.id.lastactive_layout1);
		lastActiveLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsHelper.setPeopleNearbyLastActive(1);
				updateLastActiveIcons();
			}
		});
		lastActiveLayout2 = findViewById(R.id.lastactive_layout2);
		lastActiveLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsHelper.setPeopleNearbyLastActive(2);
				updateLastActiveIcons();
			}
		});
		lastActiveLayout3 = findViewById(R.id.lastactive_layout3);
		lastActiveLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsHelper.setPeopleNearbyLastActive(3);
				updateLastActiveIcons();
			}
		});
		setLastActiveLabels();
		updateLastActiveIcons();
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		// Listens for the end of the shake settings update that saveGender starts for parent 2.
		filter.addAction("action_updateshakesetting_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null)
			return;

		if ("action_updateshakesetting_end".equals(action)) {
			// 513 is both the default and the success code, so a broadcast without errcode counts
			// as success (message 3). Any other code becomes message 2, a network error. The icons
			// are redrawn either way from the stored shake value.
			int errorCode = intent.getIntExtra("errcode", 513);
			if (errorCode != 513) {
				sendMessage(2);
			} else {
				sendMessage(3);
			}
			updateGenderIcons();
		} 
	}

	/**
	 * Both outcomes keep the loading dialog up briefly before hiding it: 1.5 s after the error
	 * toast and 1 s after the success dialog.
	 */
	@Override
	public void processMessage(Message msg) {
		switch (msg.what) {
		case 2:
			toast(R.string.network_error);
			postDelayed(new Runnable() {
				public void run() {
					hideLoadingDialog();
				}
			}, 1500);
			break;

		case 3:
			showSucessDialog(R.string.Updated);
			postDelayed(new Runnable() {
				public void run() {
					hideLoadingDialog();
				}
			}, 1000);
			break;
		}
	}

	/**
	 * Fills the three last-active rows from format strings with 15, 3 and 3, matching stored
	 * values 1, 2 and 3.
	 */
	private void setLastActiveLabels() {
		TextView lastActive1TextView = (TextView)lastActiveLayout1.findViewById(R.id.lastactive_tv);
		lastActive1TextView.setText(String.format(getString(R.string.nearby_minutes),15));
		TextView lastActive2TextView = (TextView)lastActiveLayout2.findViewById(R.id.lastactive_tv);
		lastActive2TextView.setText(String.format(getString(R.string.nearby_hours),3));
		TextView lastActive3TextView = (TextView)lastActiveLayout3.findViewById(R.id.lastactive_tv);
		lastActive3TextView.setText(String.format(getString(R.string.nearby_days),3));
	}

	/**
	 * Parents 0 and 1 store the choice locally. Parent 2 shows the loading dialog and sends the
	 * choice with updateSocialState, and the result arrives as the broadcast handled above. Any
	 * other parent value saves nothing.
	 */
	private void saveGender(int gender) {
		if (parentActivity == 0) {
			SettingsHelper.setPeopleNearbySex(gender);
		} else if (1 == parentActivity) {
			SettingsHelper.setWinksSex(gender);
		} else if (2 == parentActivity){
			showLoadingDialog();
			SettingsHelper.updateSocialState(String.valueOf(gender), 0, 0);
		}
	}
	/**
	 * All three icons are hidden first, so exactly one shows for codes 0 to 2. An unknown parent
	 * leaves gender at 0, which marks all; an unknown stored code shows none.
	 */
	private void updateGenderIcons() {
		int gender = 0;
		if (parentActivity == 0) {
			gender = SettingsHelper.getPeopleNearbySex();
		} else if (1 == parentActivity) {
			gender = SettingsHelper.getWinksSex();
		} else if (2 == parentActivity) {
			gender = SettingsHelper.getShakeSex();
		}
		womenLayout.findViewById(R.id.gender_icon).setVisibility(View.INVISIBLE);
		menLayout.findViewById(R.id.gender_icon).setVisibility(View.INVISIBLE);
		allLayout.findViewById(R.id.gender_icon).setVisibility(View.INVISIBLE);
		switch(gender) {
		case 0:
			allLayout.findViewById(R.id.gender_icon).setVisibility(View.VISIBLE);
			break;
		case 1:
			menLayout.findViewById(R.id.gender_icon).setVisibility(View.VISIBLE);
			break;
		case 2:
			womenLayout.findViewById(R.id.gender_icon).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Stored values outside 1 to 3 leave every last-active icon hidden.
	 */
	private void updateLastActiveIcons() {
		int lastActive = SettingsHelper.getPeopleNearbyLastActive();
		lastActiveLayout1.findViewById(R.id.lastactive_icon).setVisibility(View.INVISIBLE);
		lastActiveLayout2.findViewById(R.id.lastactive_icon).setVisibility(View.INVISIBLE);
		lastActiveLayout3.findViewById(R.id.lastactive_icon).setVisibility(View.INVISIBLE);
		switch(lastActive) {
		case 1:
			lastActiveLayout1.findViewById(R.id.lastactive_icon).setVisibility(View.VISIBLE);
			break;
		case 2:
			lastActiveLayout2.findViewById(R.id.lastactive_icon).setVisibility(View.VISIBLE);
			break;
		case 3:
			lastActiveLayout3.findViewById(R.id.lastactive_icon).setVisibility(View.VISIBLE);
			break;
		}
	}
}
