/*
 * Lets the user pick which gender to see in social features, backed by the social setting cached
 * in SocialSettingManager. On creation the cached gender is shown at once, and then a fresh copy
 * is requested behind a loading indicator. The get-end broadcast hides the indicator and, on code
 * 513, redraws the gender choice. saveGender sends the checked gender with the stored age range.
 * The update-end broadcast shows a network error toast for any code except 515.
 */
package com.braranor.sollezo.activity.social;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.manager.SocialSettingManager;
import com.braranor.sollezo.dao.model.SocialSettingModel;
import com.braranor.sollezo.uiwidget.SegmentedRadioGroup;
import com.braranor.sollezo.uiwidget.SocialWidgetState;

public class SocialSettingActivity extends BaseActivity {
	private final static String logTag = SocialSettingActivity.class
			.getSimpleName();

	private SegmentedRadioGroup genderGroup;
	private final SocialWidgetState widgetState = new SocialWidgetState();
	private String gender;
	private int ageFrom;
	private int ageTo;
	private boolean genderChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(R.string.Back, true, true);
		setTitle(R.string.Settings);
		setContentLayout(R.layout.soical_setting_activity);
		genderGroup = (SegmentedRadioGroup) findViewById(R.id.gender);
		findViewById(R.id.socialsetting_editprofile).setOnClickListener(
				new EditProfileClickListener(this));
		refreshGender();
		loadSocialSetting();
	}

	@Override
	protected void addActions(IntentFilter filter) {
		filter.addAction("action_getsocialsetting_end");
		filter.addAction("action_updatesocialsetting_end");
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		// A missing error code reads as -1 and falls to the default branch, which only hides the
		// loading indicator.
		if (intent.getAction().equals("action_getsocialsetting_end")) {
			int errorCode = intent
					.getIntExtra("action_getsocialsetting_errcode", -1);
			switch (errorCode) {
			case 513:
				hideLoading();
				refreshGender();
				break;

			case 514:
				hideLoading();
				break;
			default:
				hideLoading();
				break;
			}

		} else if (intent.getAction().equals("action_updatesocialsetting_end")) {
			int errorCode = intent.getIntExtra(
					"action_updatesocialsetting_errcode", -1);
			switch (errorCode) {
			case 515:
				break;
			case 516:
				showToast(R.string.network_error);
				break;
			default:
				showToast(R.string.network_error);
				break;
			}
		}
	}

	private void loadSocialSetting() {
		showLoading();
		SocialSettingManager.requestSocialSetting();
	}

	private void refreshGender() {
		// Detaching the listener first keeps the programmatic check below from reaching the change
		// listener.
		genderGroup.setOnCheckedChangeListener(null);

		SocialSettingModel model = SocialSettingManager.getSocialSetting();
		gender = model.getGender();

		// Gender codes are "2" for female and "1" for male; anything else selects the all button,
		// and getGender turns a null or empty value into "0". saveGender writes the same codes
		// back.
		if (gender.equals("2"))
			genderGroup.check(R.id.button_female);
		else if (gender.equals("1"))
			genderGroup.check(R.id.button_male);
		else
			genderGroup.check(R.id.button_all);

		// re-attach the listener once the current value is shown
		genderGroup.setOnCheckedChangeListener(new GenderChangeListener(this));
	}

	final void saveGender() {
		genderChanged = true;
		int checkId = genderGroup.getCheckedRadioButtonId();
		if (checkId == R.id.button_female) {
			gender = "2";
		} else if (checkId == R.id.button_male) {
			gender = "1";
		} else {
			gender = "0";
		}
		SocialSettingManager.updateSocialSetting(gender, ageFrom, ageTo);
	}
}
