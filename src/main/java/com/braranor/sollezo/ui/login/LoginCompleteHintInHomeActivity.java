/*
 * Adds nothing to LoginNoticeActivity; onCreate only calls the superclass.
 */
package com.braranor.sollezo.ui.login;

import android.os.Bundle;

public class LoginCompleteHintInHomeActivity extends LoginNoticeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
