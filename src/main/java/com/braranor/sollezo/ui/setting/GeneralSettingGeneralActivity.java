/*
 * Shows the general settings screen and wires its language and clear-data rows to
 * LanguageRowListener and ClearDataRowListener, each given this activity.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;

public class GeneralSettingGeneralActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.profile_generalsettings_general);
		// The row lookups below depend on this layout already being set.
		setContentLayout(R.layout.general_setting_general_activity);
		setLeftButton(R.string.Back, true, true);
		
		findViewById(R.id.row_language).setOnClickListener(new LanguageRowListener(this));
		findViewById(R.id.row_cleardata).setOnClickListener(new ClearDataRowListener(this));

	}
}
