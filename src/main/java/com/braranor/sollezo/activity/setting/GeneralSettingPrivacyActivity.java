package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;

/**
 * Privacy settings: message preview in notifications (kept by the server, the local value
 * changes when it accepts) and the block list.
 */
public class GeneralSettingPrivacyActivity extends BaseTitleActivity {

	private CompoundButton previewSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.privacy);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.general_setting_privacy_activity);

		previewSwitch = (CompoundButton) findViewById(R.id.row_message_preview);
		// Friend verification is set from the server's profile in this version, not here.
		findViewById(R.id.row_friends_verify_required).setVisibility(View.GONE);

		findViewById(R.id.row_blocked).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), BlockListActivity.class));
			}
		});
		// The switch has toggled already, so isChecked is the requested value and not yet stored.
		previewSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				AccountUpdater.getInstance().updatePreview(previewSwitch.isChecked());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so a value stored while this screen was hidden shows on return.
		previewSwitch.setChecked(SettingsHelper.isMessagePreview());
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("action_updatepreview_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		if ("action_updatepreview_end".equals(intent.getAction())) {
			hideLoadingDialog();
			// A missing errcode reads as 166; anything but 165 counts as failure.
			if (intent.getIntExtra("extra_errcode", 166) != 165) {
				toast(R.string.network_error);
			}
			// Redrawn from the stored value either way, so a refused change flips the switch back.
			previewSwitch.setChecked(SettingsHelper.isMessagePreview());
		}
	}
}
