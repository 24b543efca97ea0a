/*
 * Lets the user set a unique username, editable only while the stored username is null or all
 * digits. submitUsername checks the text against a pattern, shows progress and sends
 * SetUsernameRequest. On return code 0, the request saves the name to the cached user and to the
 * last-login user preference, then posts UsernameSuccessRunnable. Codes 10, 12 and 13, any other
 * code, and transport failures each show an error toast.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.SetUniqueName;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.PreferenceStore;

import java.util.regex.Pattern;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class EditUsernameActivity extends BaseActivity {
	EditText usernameInput;
	private Button updateButton;

	/**
	 * Returns false for null and returns at the first character outside '0' to '9'. For example,
	 * "123" gives true, while "12a" stops at index 2 with false.
	 */
	private boolean isAllDigits(String str) {
		boolean isVaild = false;
		if (str != null) {
			int length = str.length();
			char temChar;
			for (int i = 0; i < length; i++) {
				temChar = str.charAt(i);

				if (temChar < '0' || temChar > '9')
					return isVaild;
			}
			isVaild = true;
		}
		return isVaild;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.username);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.edit_username);

		CachedUser entity = UserManager.getCurrentUser();
		String username = entity.getUsername();

		usernameInput = (EditText) findViewById(R.id.profile_username);
		updateButton = (Button) findViewById(R.id.update_username);
		TextView usernameTip = (TextView) findViewById(R.id.username_tip);

		// Only a missing or all-digit username may still be edited.
		if (username == null || isAllDigits(username)) {
			initEditable();

			usernameTip.setText(R.string.edit_username_once_tip);
			usernameInput.setEnabled(true);
			updateButton.setVisibility(View.VISIBLE);
			usernameInput.setOnEditorActionListener(new UsernameEditorActionListener(this));
		} else {
			usernameInput.setEnabled(false);
			updateButton.setVisibility(View.GONE);
			usernameTip.setText(R.string.edit_username_tip);
		}

		updateButton.setOnClickListener(new UsernameUpdateClickListener(this));

		// A null username is shown as empty text and the cursor is left where it is.
		usernameInput.setText(username == null ? "" : username);
		if (username != null)
			usernameInput.setSelection(usernameInput.getText().length());
	}

	final void submitUsername() {
		final String username = usernameInput.getText().toString();

		// Requires a letter followed by 5 to 31 more letters, digits, or any of _ . - $ ~ +, which
		// is 6 to 32 characters in all. For example, "a12345" passes, while "1abcde" and "abcde"
		// fail.
		Pattern pattern = Pattern.compile("[a-zA-Z][a-zA-Z0-9_\\.\\-\\$~\\+]{5,31}");
		if (username == null || username.length() < 5 || !pattern.matcher(username).matches()) {
			showErrorDialog(R.string.invaild_username);
			return;
		}

		showProgress();

		SetUniqueName u = new SetUsernameRequest(this, username);
		u.uniqueName = username;
		RpcClient.sendRequest((SimpleRPCRunnable) u);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(usernameInput);
	}

	static class SetUsernameRequest
			extends SetUniqueName
	{

		SetUsernameRequest(EditUsernameActivity editUsernameActivity, String name)
		{
			super();
			activity = editUsernameActivity;
			username = name;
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
				user.setUsername(username);
				user.save();
				// The last-login user preference is updated only for a non-empty name.
				PreferenceStore prefs = CocoApplication.getPrefs();
				if(username != null && username.length() > 0)
					prefs.putString("prefence_last_login_user", username);
				activity.postToUi(new UsernameSuccessRunnable(this));
				break;
			}
			case 10:
				activity.showErrorToast(R.string.invaild_username);
				break;
			// Codes 12 and 13 both report the name as already registered.
			case 12:
			case 13:
				activity.showErrorToast(R.string.uniquename_already_registered);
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

		final EditUsernameActivity activity;
		private final String username;
	}
}
