/*
 * Collects a new password twice and sends it to AccountUpdater. Validation runs in a fixed order
 * and stops at the first failure. After a valid submit, a loading dialog shows until the
 * "action_setpassword_end" local broadcast arrives, and the screen finishes with RESULT_OK only on
 * success.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.utils.PasswordDialogs;

public class SetPasswordActivity extends BaseTitleActivity {

	private TextView promptView;
	private EditText passwordEdit;
	private EditText confirmEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(R.string.password_tag);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Done, true);
		inflateContent(R.layout.set_password_layout);
		promptView = (TextView) findViewById(R.id.set_password_prompt);
		updatePromptVisibility(promptView, intent);
		passwordEdit = (EditText) findViewById(R.id.set_password);
		confirmEdit = (EditText) findViewById(R.id.confirm_password);

		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		confirmEdit.setTransformationMethod(new PasswordTransformationMethod());

		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pswrd = passwordEdit.getText().toString();
				// Checks run in this order: empty password, length under six, empty confirmation,
				// mismatch. For example, "abc12" has 5 characters and shows the wrong-password
				// dialog before the confirmation field is read.
				if (TextUtils.isEmpty(pswrd)) {
					toastLong(R.string.please_input_new_pass);
					return;
				}
				if (pswrd.length() < 6) {
					PasswordDialogs.showWrongPasswordDialog(SetPasswordActivity.this);
					return;
				}
				
				String confirmPassword = confirmEdit.getText().toString();
				if (TextUtils.isEmpty(confirmPassword)) {
					toastLong(R.string.please_repeat_new_pass);
					return;
				}
				if (!confirmPassword.equals(pswrd)) {
					PasswordDialogs.showPasswordMismatchDialog(SetPasswordActivity.this);
					return;
				}
				// The loading dialog stays up until dealLocalBroadcast handles the reply.
				showLoadingDialog();
				AccountUpdater.getInstance().updatePassword(pswrd);
			}
		});
		editCtrlEnable(getRightButton(), passwordEdit, confirmEdit);
	}

	private void updatePromptVisibility(TextView promptView, Intent intent) {
		// The prompt is hidden when the caller passes "extra_from" == 1
		boolean hidePrompt = intent != null && intent.getIntExtra("extra_from", 2) == 1;
		promptView.setVisibility(hidePrompt ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard for both fields so it does not remain open after the screen loses
		// focus.
		hideIME(passwordEdit);
		hideIME(confirmEdit);
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter infilter) {
		super.wrapLocalBroadcastFilter(infilter);
		infilter.addAction("action_setpassword_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent infilter) {
		super.dealLocalBroadcast(context, infilter);

		// The loading dialog is hidden for every broadcast this screen receives, before the action
		// is checked.
		hideLoadingDialog();

		String action = infilter.getAction();
		if (action.equals("action_setpassword_end")) {
			// A missing error code reads as 166, which counts as failure; only 165 sets RESULT_OK
			// and finishes.
			int errcode = infilter.getIntExtra("extra_errcode", 166);
			if (errcode != 165) {
				toast(R.string.network_error);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
