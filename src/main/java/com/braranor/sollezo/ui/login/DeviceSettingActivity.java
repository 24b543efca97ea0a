/*
 * A helper screen that shows the current device key and a button that resets it and refreshes the
 * label. It also has a field whose text is passed to VoipConfigManager.getCachedFilePath, with any
 * non-null result shown as a toast.
 */
package com.braranor.sollezo.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.VoipConfigManager;
import com.braranor.sollezo.utils.display.DeviceKey;

public class DeviceSettingActivity extends BaseCocoActivity {

	TextView currentIdView = null;
	Button rebuildButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}


	private void setupViews() {
		setTitle("Device Helper");
		setLeftButton(R.string.Cancel, true, true);
		inflateContent(R.layout.activity_device_setting);
		currentIdView = (TextView) findViewById(R.id.device_setting_current_id);
		rebuildButton = (Button) findViewById(R.id.device_setting_rebuild_device_id);
		currentIdView.setText(buildCurrentIdText());
		rebuildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets first, then reads the key again, so the label shows the new value.
				DeviceKey.resetDeviceKey();
				currentIdView.setText(buildCurrentIdText());
			}
		});

		final EditText getDomainET = (EditText) findViewById(R.id.get_domain_et);
		findViewById(R.id.get_domain_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String domain = getDomainET.getText().toString();
				String domainIp = VoipConfigManager.getInstance().getCachedFilePath(domain);
				// A null lookup result gives no feedback at all.
				if(domainIp != null) toast(domainIp);
			}
		});
	}

	/**
	 * Builds the label as the text "current ID:", a newline, and then the device key.
	 */
	public String buildCurrentIdText() {
		StringBuilder sb = new StringBuilder();
		sb.append("current ID:\n").append(DeviceKey.getDeviceKey());
		return sb.toString();
	}
}
