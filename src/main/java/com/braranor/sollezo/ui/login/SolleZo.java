/*
 * Launch screen with sign-in, sign-up, language and device-setting entries, all handled by one
 * shared click listener. Each entry first requests contact and storage permissions and stops if a
 * request was made. Sign-up sends CheckDeviceKeyFixAction behind a loading dialog that cannot be
 * cancelled. Its broadcast result reaches handleLoginCallback, which opens account selection,
 * resets the session, starts device sign-up, or shows a dialog, depending on the return code.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.setting.LanguageSettingsActivity;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.httpservice.action.CheckDeviceKeyFixAction;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromDeviceUserInfoActivity;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.utils.AnalyticsEvents;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class SolleZo extends LaunchActivity {
	ActionSheet loginMenu;
	/**
	 * Switches on the clicked view's id; ids not listed are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.change_language:
					if (PermissionHelper.requestContactAndStoragePermissions(SolleZo.this)) {
						return;
					}
					PageTracker.trackPage("kFirstLoginPageLanguage");
					Intent intent = new Intent(SolleZo.this, LanguageSettingsActivity.class);
					intent.setAction("action_from_sollezo");
					startActivity(intent);
					break;
				case R.id.main_signin:
					if (PermissionHelper.requestContactAndStoragePermissions(SolleZo.this)) {
						return;
					}
					AnalyticsTracker.getInstance().logLoginBtnClick();
					AnalyticsEvents.trackLoginClick();
					PageTracker.trackPage("kFirstLoginPageExist");
					showLoginMenu();
					break;
				case R.id.main_signup:
					if (PermissionHelper.requestContactAndStoragePermissions(SolleZo.this)) {
						return;
					}
					AnalyticsTracker.getInstance().logStartChattingBtnClick();
					AnalyticsEvents.trackStartChatting();
					PageTracker.trackPage("kFirstLoginPageSignUp");
					try {
						// The loading dialog is shown only if send does not throw; on an exception
						// a short toast appears and no dialog is left open.
						new CheckDeviceKeyFixAction().send();
						showLoadingDialogCantCancel();
					} catch (Exception e) {
						Toast.makeText(SolleZo.this, "CheckFailed", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.device_setting:
					if (PermissionHelper.requestContactAndStoragePermissions(SolleZo.this)) {
						return;
					}
					startActivity(new Intent(SolleZo.this, DeviceSettingActivity.class));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Measures and logs only the time spent in super.onCreate.
		long begin = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		AZusLog.d(TAG4, "SolleZo onCreate, cost =" +(System.currentTimeMillis() - begin));

		CocoConfigManager.getInstance().downloadConfig();
	}

	@Override
	protected void initLayout () {
		AZusLog.d(TAG4, "SolleZo onCreate");
		PageTracker.trackPage("kFirstLoginPage");
		ImageView logoImg = (ImageView) findViewById(R.id.login_logo);
		TextView changeLanguage = (TextView)findViewById(R.id.change_language);
		// The language entry is hidden, but its listener is still attached below.
		changeLanguage.setVisibility(View.GONE);
		AppUtils.initOnLaunch();
		changeLanguage.setOnClickListener(clickListener);
		findViewById(R.id.login_fields).setVisibility(View.VISIBLE);
		findViewById(R.id.main_signin).setOnClickListener(clickListener);
		findViewById(R.id.main_signup).setOnClickListener(clickListener);
		findViewById(R.id.device_setting).setOnClickListener(clickListener);
		setLogoMargin(logoImg);
	}

	private void setLogoMargin(ImageView logoImg) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// top margin scales with the screen height
		int marginTop = ScreenUtil.getInstance(SolleZo.this).screenHeight * 105 / 762;
		AZusLog.d(TAG4, "SolleZo onCreate marginTop = " + marginTop);
		layoutParams.setMargins(0, marginTop, 0, 0);
		layoutParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logoImg.setLayoutParams(layoutParams);
	}

	private void showLoginMenu () {

		// A new sheet is built on each tap, replacing the earlier reference.
		loginMenu = new ActionSheet(this);

		loginMenu.addButton(1, getString(R.string.phone_number), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageTracker.trackPage("kFirstLoginPageExistPhone");
				Intent intent = new Intent(SolleZo.this, LoginByPhoneActivity.class);
				startActivity(intent);
				loginMenu.dismiss();
			}
		});

		loginMenu.addButton(2, getString(R.string.username), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageTracker.trackPage("kFirstLoginPageExistCocoid");
				startActivity(new Intent(SolleZo.this, LoginActivity.class));
				loginMenu.dismiss();
			}
		});

		loginMenu.addCancelButton(3, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginMenu.dismiss();
				PageTracker.trackPage("kFirstLoginPageExistCancel");
			}
		});

		loginMenu.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void wrapLocalBroadcastFilter (IntentFilter filter) {
		filter.addAction("action.check.devicekey.broadcast");
	}

	@Override
	protected void handleLoginCallback (Intent intent) {
		// The dialog is hidden before the switch, so every return code clears it.
		hideLoadingDialog();
		int returnCode = intent.getIntExtra("action.check.devicekey.broadcast", -1);
		AZusLog.d(TAG4, "loginCallback returnCode = " + returnCode);
		switch (returnCode) {
			case 10001:
				hideLoadingDialog();
				Bundle bundle = intent.getExtras();
				// The extras cannot be null here, because the 10001 code was read from them. A
				// present key_account list leads to account selection; otherwise the session is
				// reset.
				List enitesList = (List) bundle.get("key_account");
				if (enitesList != null) {
					Intent selectIntent = new Intent(SolleZo.this, SelectAccountActivity.class);
					// The raw List is cast to Serializable so it can be put into the intent extra.
					selectIntent.putExtra("key_account", (Serializable) enitesList);
					startActivity(selectIntent);
				} else {
					resetSession();

					AnalyticsTracker.getInstance().logChatsTabEntered();
				}
				break;
			case 10005:
				startActivity(new Intent(SolleZo.this, SignupFromDeviceUserInfoActivity.class));
				break;
			case 10007:
				showAccountRemovedDialog();
				break;
			case 10006:
				// The OK handler is empty, so the dialog only informs the user.
				new AlertDialogBuilder(SolleZo.this).setTitle(R.string.NotificationAlert)
						.setMessage(R.string.coco_id_max_notice).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;
			default:
				// This also covers -1, the value read when the return-code extra is missing.
				loginHelper.showNetworkError(null);
				break;
		}

	}

}
