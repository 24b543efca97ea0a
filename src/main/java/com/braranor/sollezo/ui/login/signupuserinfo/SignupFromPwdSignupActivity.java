/*
 * Handles the profile step of password signup. After the base screen stores the name and gender in
 * SignupState, saveProfile rejects a blank name; otherwise it shows a non-cancellable loading
 * dialog and calls SignupState.requestCode. The result returns as a password signup broadcast.
 * onPasswordSignup hides the dialog, resets the session on 10001, and shows a toast or a network
 * error for other codes.
 */
package com.braranor.sollezo.ui.login.signupuserinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.account.SignupState;
import com.braranor.sollezo.utils.PageTracker;

public class SignupFromPwdSignupActivity extends SignupByPhoneUserInfoActivity {

	private static final String TAG = "SignupFromPwdSignupActivity";

	@Override
	protected void saveProfile(String name, int gender) {
		super.saveProfile(name, gender);
		if (shouldBlockSubmit())
			return;

		if (name != null && TextUtils.isEmpty(name.trim())) {
			toastLong(R.string.signupview_entername);
			return;
		}

		 showLoadingDialogCantCancel();
		SignupState.getInstance().requestCode();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageTracker.trackPage("kPasswdSignupProfilePage");
		// With the title-bar button hidden, the layout's done button is the only visible submit
		// control.
		getRightButton().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("action.password.signup.broadcast");
	}

	@Override
	protected void onPasswordSignup(Intent intent) {
		hideLoadingDialog();

		// Without the extra, the code is -1, which shows the network error.
		switch (intent.getIntExtra(
				"action.password.signup.broadcast", -1)) {
		case 10001:
			AZusLog.d(TAG, "password sign up ok start tab");
			resetSession();
			break;
		case 10002:
			Toast.makeText(this, "invalidate input", Toast.LENGTH_SHORT).show();
		case 10004:
			Toast.makeText(this, "token already register!", Toast.LENGTH_SHORT).show();
			break;
		default:
			loginHelper.showNetworkError(null);
			break;
		}
	}

}
