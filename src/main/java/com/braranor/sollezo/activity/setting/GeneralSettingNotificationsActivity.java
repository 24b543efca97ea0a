package com.braranor.sollezo.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;

/**
 * Notification settings: alert and vibrate switches, which the server keeps (the local value
 * changes when it accepts), and the notification sound, which is kept on this device.
 */
public class GeneralSettingNotificationsActivity extends BaseTitleActivity {

	private TextView soundTitle;
	private CompoundButton alertSwitch;
	private CompoundButton vibrateSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Notifications);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.general_setting_notification_activity);

		soundTitle = (TextView) findViewById(R.id.item_sound_title);
		alertSwitch = (CompoundButton) findViewById(R.id.notification_alert);
		vibrateSwitch = (CompoundButton) findViewById(R.id.notification_vibrate);
		// The lock-screen quick reply has no setting of its own in this version.
		findViewById(R.id.notification_quick_reply).setVisibility(View.GONE);

		findViewById(R.id.notification_sound).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickRingtone();
			}
		});
		// CompoundButton toggles before onClick runs, so isChecked is the requested value. Until
		// the server answers, the switch shows it without it being stored.
		alertSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				AccountUpdater.getInstance().updateNotificationAlert(alertSwitch.isChecked());
			}
		});
		vibrateSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				AccountUpdater.getInstance().updateNotificationVibrate(vibrateSwitch.isChecked());
			}
		});
	}

	/** Pick the notification sound */
	private void pickRingtone() {
		// The current sound is preselected only when it is valid; otherwise the picker opens with
		// nothing chosen.
		String uriString = MessageNotifier.getNotifySoundUri();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		// With no default entry, the result is either a specific sound or null for none.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		Uri uri = MessageNotifier.isValidSoundUri(uriString) ? Uri.parse(uriString) : null;
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker does not return RESULT_OK, so the stored sound stays.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// No pick ("none") is kept as the none marker.
			Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			MessageNotifier.setNotifySoundUri(uri != null ? uri.toString() : "notify_sound_uri_none");
			refreshNotificationRows();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshNotificationRows();
	}

	private void refreshNotificationRows() {
		String soundUri = MessageNotifier.getNotifySoundUri();
		// The none label stays when the stored URI is not valid or no ringtone resolves from it.
		String soundDesc = getString(R.string.profile_settings_alerttones_none);
		if (MessageNotifier.isValidSoundUri(soundUri)) {
			Ringtone rt = RingtoneManager.getRingtone(this, Uri.parse(soundUri));
			if (rt != null) {
				soundDesc = rt.getTitle(this);
			}
		}
		soundTitle.setText(soundDesc);
		alertSwitch.setChecked(SettingsHelper.isNotificationAlert());
		vibrateSwitch.setChecked(SettingsHelper.isNotificationVibrate());
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("action_updatealert_end");
		filter.addAction("action_updatevibrate_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		String action = intent.getAction();
		// Either switch's answer hides the shared dialog and redraws both switches from the stored
		// values. An answer without an errcode reads as 166, a failure.
		if ("action_updatealert_end".equals(action) || "action_updatevibrate_end".equals(action)) {
			hideLoadingDialog();
			// A refused change leaves the stored value, which the switches show again.
			if (intent.getIntExtra("extra_errcode", 166) != 165) {
				toast(R.string.network_error);
			}
			refreshNotificationRows();
		}
	}
}
