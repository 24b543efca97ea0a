package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.setting.cleardata.ClearDataActivity;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.ui.login.account.LoginDialogs;
import com.braranor.sollezo.ui.sns.ScanFacebookEnableActivity;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

/**
 * The settings screen opened from the Me tab: notifications, privacy, general (clear data), about,
 * linking Facebook, and sign out. Sign-out asks the server through AccountUpdater
 * and waits for its "action_cocoaccount_logout_end" answer.
 */
public class GeneralSettingsActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Settings);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.general_setting_activity);

		findViewById(R.id.row_notifications).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), GeneralSettingNotificationsActivity.class));
			}
		});
		findViewById(R.id.row_privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), GeneralSettingPrivacyActivity.class));
			}
		});
		findViewById(R.id.row_general).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGeneralMenu();
			}
		});
		findViewById(R.id.row_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), AboutActivity.class));
			}
		});
		findViewById(R.id.row_linkFacebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), ScanFacebookEnableActivity.class));
			}
		});
		// The sign-out button's handler is checkPassworkAndSignOut, named in the layout's onClick.
	}

	/**
	 * The general rows: clearing stored data.
	 */
	private void showGeneralMenu() {
		ActionDialog menu = new ActionDialog(this);
		menu.setTitle(getString(R.string.profile_generalsettings_general));
		menu.addItem(R.string.profile_generalsettings_general_cleardata);
		menu.setOnItemClickListener(new ActionDialog.ItemClickListener() {
			@Override
			public void onItemClick(View v, int id) {
				// Item ids are the string resource ids passed to addItem.
				if (id == R.string.profile_generalsettings_general_cleardata) {
					startActivity(new Intent(GeneralSettingsActivity.this, ClearDataActivity.class));
				}
			}
		});
		menu.show();
	}

	/**
	 * Check if the user has set the password and sign out. An account without a password is
	 * asked to set one first, since it could not sign in again.
	 */
	public void checkPassworkAndSignOut(View view) {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// With no current user the password prompt is skipped and sign-out starts directly.
		if (user != null && !user.isPasswordset()) {
			new LoginDialogs(this).showLogoutPassword(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This only opens SetPasswordActivity; sign-out is not started, and the user
					// has to tap sign out again.
					startActivity(new Intent(GeneralSettingsActivity.this, SetPasswordActivity.class));
				}
			});
			return;
		}
		// The dialog stays up until the logout answer reaches dealLocalBroadcast.
		showLoadingDialog(getString(R.string.settingview_signingout), -1, false, false);
		AccountUpdater.getInstance().logoutCocoAccount();
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("action_cocoaccount_logout_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		if (!"action_cocoaccount_logout_end".equals(intent.getAction())) {
			return;
		}
		hideLoadingDialog();
		// A missing errcode reads as 166. On failure the screen stays open and the login token is
		// left untouched.
		if (intent.getIntExtra("extra_errcode", 166) != 165) {
			toast(R.string.network_error);
			return;
		}
		// The login token is kept under the memory key and blanked, so the signed-out account
		// needs its password to sign in again. setAutoLogin(true) then ends the session, stores
		// this user as the last one and returns to the login screens.
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user != null) {
			// The token is copied before it is blanked. In the other order the memory key would
			// receive the empty string.
			user.setLoginTokenMemory(user.getLoginToken());
			user.setLoginToken("");
		}
		ServiceRegistry.getAccountService().setAutoLogin(true);
		// Closes settings once the session has been ended.
		finish();
	}
}
