/*
 * Lets the current user view their email and, while it is unverified, edit it and request a
 * verification mail. sendVerificationEmail checks for an '@', shows progress and sends
 * VerificationEmailRequest. On return code 0, the request stores the address on the cached user as
 * unverified and posts SendEmailSuccessRunnable. Other codes and transport failures show error
 * toasts.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollezo.account.SendAuthenticationEmail;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.config.DefaultValues;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.LanguageUtil;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class EditEmailActivity extends BaseActivity {

	EditText emailInput;
	private Button sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.Email);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.edit_email);

		CachedUser entity = UserManager.getCurrentUser();

		emailInput = (EditText) findViewById(R.id.profile_email);
		sendButton = (Button) findViewById(R.id.send_verification_mail);
		// A verified address is read-only and its send button is hidden, though the click listener
		// is still attached below.
		if (entity.isEmailVerified()) {
			emailInput.setEnabled(false);
			sendButton.setVisibility(View.GONE);
		} else {
			initEditable();
			emailInput.setEnabled(true);
			sendButton.setVisibility(View.VISIBLE);

			emailInput.setOnEditorActionListener(new EmailEditorActionListener(this));
		}

		sendButton.setOnClickListener(new SendEmailClickListener(this));

		String email = entity.getEmail();
		// A user with no stored email starts from the default value, and the field shows the
		// formatEmail version of it.
		if (email == null)
			email = DefaultValues.getDefaultEmail();
		String formatEmail = DisplayUtil.formatEmail(email);
		emailInput.setText(formatEmail);
		// Moves the cursor to the end of the shown text.
		if (formatEmail != null && formatEmail.length() > 0)
			emailInput.setSelection(emailInput.getText().length());
	}

	final void sendVerificationEmail() {
		final String email = emailInput.getText().toString();

		// The only local format check is the presence of an '@', so "a@" gets through. A return
		// code of 10 is then reported as an invalid address.
		if (email == null || email.indexOf('@') < 0) {
			showErrorDialog(R.string.invaild_email);
			return;
		}

		showProgress();

		SendAuthenticationEmail mailProcessor = new VerificationEmailRequest(this, email);
		mailProcessor.email = email;
		mailProcessor.language = LanguageUtil.getLanguage();
		RpcClient.sendRequest((SimpleRPCRunnable) mailProcessor);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(emailInput);
	}

	static class VerificationEmailRequest
			extends SendAuthenticationEmail
	{

		VerificationEmailRequest(EditEmailActivity editEmailActivity, String address)
		{
			super();
			activity = editEmailActivity;
			// The address saved to the user on success comes from this copy.
			emailAddress = address;
		}

		@Override
		public void ajaxOut()
		{
			super.ajaxOut();
			RpcClient.checkReturnCode(returnCode);
			switch(returnCode)
			{
			case 0:
			{
				CachedUser user = UserManager.getCurrentUser();
				user.setEmail(emailAddress);
				user.setEmailVerified(false);
				user.save();
				activity.postToUi(new SendEmailSuccessRunnable(this));
				break;
			}
			case 10:
				// Error toasts are called directly from the response callback, while the success
				// path posts a runnable.
				activity.showErrorToast(R.string.invaild_email);
				break;
			case 11:
				activity.showErrorToast(R.string.send_auth_email_existed);
				break;
			default:
				activity.showErrorToast(R.string.network_error);
				break;
			}
		}

		@Override
		public void ajaxFail()
		{
			super.ajaxFail();
			activity.showErrorToast(R.string.network_error);
		}

		final EditEmailActivity activity;
		private final String emailAddress;
	}
}
