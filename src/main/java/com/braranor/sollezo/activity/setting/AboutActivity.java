/*
 * Shows the About screen. It has a title bar with a back button and a version line built from the
 * application's version name. It also has two rows: one opens HelpActivity and the other opens
 * TeamsOfServiceActivity.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;

public class AboutActivity extends BaseTitleActivity {
	private static final String TAG = AboutActivity.class.getSimpleName();

	private TextView versionText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.AboutAbout);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.general_settings_about);

		versionText = (TextView) findViewById(R.id.version);

		String Version = CocoApplication.getVersionName();
		// The version string resource is used as a format template, and String.format inserts the
		// version name into it; e.g. a template such as "Version %s" with name 2.1 gives "Version
		// 2.1".
		versionText.setText(String.format(getString(R.string.version), Version));

		findViewById(R.id.row_FAQ).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new explicit intent from the clicked view's context.
				Intent intent = new Intent();
				intent.setClass(v.getContext(), HelpActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.row_team).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), TeamsOfServiceActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
