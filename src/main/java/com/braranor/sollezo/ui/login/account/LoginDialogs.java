/*
 * Builds and shows the alerts, plus one toast, used by the login and sign-up screens. Each alert
 * is made with CocoDialog's AlertDialogBuilder and the context given to the constructor. Some
 * dialogs are built once and kept in fields for reuse, so the message and listener from their
 * first call stay in place. Others are rebuilt on every call because their text or listener
 * changes, and a few dismiss the previous instance first so only one of that kind is showing. Most
 * are non-cancelable, which leaves the button as the only way to close them.
 */
package com.braranor.sollezo.ui.login.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.utils.AnalyticsTracker;

public class LoginDialogs {
	/**
	 * Used to build every dialog and read every string; the toast in showNoNetwork uses the
	 * application context instead.
	 */
	private Context context;
	
	CocoDialog dupNumberDialog;

	CocoDialog noCodeDupIdDialog;

	CocoDialog invalidPhoneDialog;

	CocoDialog loginIncorrectDialog;

	CocoDialog invalidAuthenticodeDialog;

	CocoDialog authenticodeErrorDialog;

	CocoDialog notRegisteredDialog;

	CocoDialog recentRequestDialog;

	CocoDialog reenterNumberDialog;

	private CocoDialog confirmDialog;

	/**
	 * Holds the dialog last shown by showNetworkError, so a later call can dismiss it before
	 * showing a new one.
	 */
	private CocoDialog networkErrorDialog = null;
	
	private CocoDialog logoutPasswordDialog = null;
	
	public LoginDialogs(Context context) {
		this.context = context;
	}

	/**
	 * The application context means the toast does not depend on any window; it shows for the
	 * short duration.
	 */
	public void showNoNetwork(Activity activity) {
		Context context = CocoApplication.getAppContext();
		Toast.makeText(context, context.getString(R.string.register_nonetwork),
				Toast.LENGTH_SHORT).show();
	}

	public void showDupNumber(String phone, DialogInterface.OnClickListener l) {
		// The message puts the phone on its own line between two fixed strings.
		String msg = context.getString(R.string.register_dupnum_one)
				+ "\n"
				+ phone
				+ "\n"
				+ context
						.getString(R.string.register_dupnum_two);
		// Rebuilt on each call because the message carries the given phone.
		dupNumberDialog = new AlertDialogBuilder(context)
				.setTitle(R.string.NotificationAlert)
				.setMessage(msg).setNeutralButton(R.string.OK, l)
				.setCancelable(false).create();
		dupNumberDialog.show();
	}

	public void showInvalidAuthenticode(OnClickListener l) {
		// Built only on the first call, so the listener l given then stays bound and l from later
		// calls is not used.
		if (invalidAuthenticodeDialog == null) {
			invalidAuthenticodeDialog = new AlertDialogBuilder(context)
					.setTitle(R.string.NotificationAlert)
					.setMessage(context.getString(R.string.invalid_authenticode))
					.setNeutralButton(R.string.OK, l).setCancelable(false).create();
		}
		invalidAuthenticodeDialog.show();
	}

	public void showAuthenticodeError(OnClickListener l) {
		// Cached like invalidAuthenticodeDialog, with the same message string but its own
		// instance, so the listener from the first call here stays bound.
		if (authenticodeErrorDialog == null) {
			authenticodeErrorDialog = new AlertDialogBuilder(context)
					.setTitle(R.string.NotificationAlert)
					.setMessage(context
							.getString(R.string.invalid_authenticode))
					.setNeutralButton(R.string.OK, l).setCancelable(false).create();
		}
		authenticodeErrorDialog.show();
	}

	/**
	 * @param numEdtText cleared when OK is clicked
	 */
	public void showInvalidPhone(final EditText numEdtText) {
		// Because the dialog is reused, the EditText captured on the first call is the one cleared
		// on every later OK.
		if (invalidPhoneDialog == null) {
			invalidPhoneDialog = new AlertDialogBuilder(context)
					.setTitle(R.string.invalid_password)
					.setMessage(context.getString(R.string.invaild_phone))
					.setNeutralButton(R.string.OK, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The null check lets callers show the alert with no field to clear.
							if (numEdtText != null) {
								numEdtText.setText("");
							}
						}
					}).setCancelable(false).create();
		}
		invalidPhoneDialog.show();
	}
	
	/** The sign-up profile's name was refused; OK runs l, which may be null. */
	public void showInvalidInput(OnClickListener l) {
		// Rebuilt on each call and not stored, so every call shows a new instance.
		new AlertDialogBuilder(context)
				.setTitle(R.string.NotificationAlert)
				.setMessage(context.getString(R.string.invaild_name))
				.setNeutralButton(R.string.OK, l).setCancelable(false).create().show();
	}

	public void showNotRegistered() {
		// Built once and reused; the OK handler does nothing beyond the button press itself.
		if (notRegisteredDialog == null) {
			notRegisteredDialog = new AlertDialogBuilder(context)
					.setTitle(context.getString(R.string.NotificationAlert))
					.setMessage(context
							.getString(R.string.register_num_noreg))
					.setNeutralButton(R.string.OK, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(false).create();
		}
		notRegisteredDialog.show();
	}

	public void showRecentRequest(int nexttime) {
		// Rebuilt each call because the message embeds nexttime, read as seconds and shown as
		// mm:ss by PhoneUtils.formatRecoverTime; for example 90 shows "01:30".
		recentRequestDialog = new AlertDialogBuilder(context)
				.setTitle(R.string.NotificationAlert)
				.setMessage(context.getString(
								R.string.register_recentreq_submit,
								PhoneUtils.formatRecoverTime(nexttime)))
				.setNeutralButton(R.string.OK,
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false).create();
		recentRequestDialog.show();
	}

	public void showLoginIncorrect() {
		// Dismissing the previous instance before building a new one keeps at most one of these on
		// screen from this object.
		if (loginIncorrectDialog != null){
			loginIncorrectDialog.dismiss();
			loginIncorrectDialog = null;
		}

		loginIncorrectDialog = new AlertDialogBuilder(context)
				.setTitle(R.string.NotificationAlert)
				.setMessage(R.string.login_incorrect_pop)
				.setNeutralButton(R.string.OK, null).setCancelable(false).create();
		loginIncorrectDialog.show();
	}

	public void showNoCodeDupId() {
		// Built once on first use and reused afterwards.
		if (noCodeDupIdDialog == null) {
			AlertDialogBuilder ab = new AlertDialogBuilder(context)
					.setTitle(context.getString(R.string.popup_tip))
					.setMessage(context
							.getString(R.string.register_nocode_dupid));
			noCodeDupIdDialog = ab.setNeutralButton(R.string.OK, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setCancelable(false).create();
		}
		noCodeDupIdDialog.show();
	}

	public void showConfirm(String phone, OnClickListener cancel, OnClickListener confirm) {
		// Rebuilt each call with the phone on a line under the title text; cancel runs on the
		// negative button and confirm on the positive one.
		confirmDialog = new AlertDialogBuilder(context)
				.setTitle(R.string.confirm_tag)
				.setMessage(context.getString(R.string.highlight_set_phone_title)
						+ "\n" + phone)
				.setNegativeButton(R.string.Cancel, cancel)
				.setPositiveButton(R.string.common_approve,confirm)
				.setHighlightButton(-2)
				.setCancelable(false).create();
		confirmDialog.show();
	}
	
	/**
	 * Clears the given phone number field when OK is clicked.
	 * @param mobilePhone
	 * @param et_phoneNumber
	 */
	public void showReenterNumberAndClear(String mobilePhone, final EditText et_phoneNumber) {
		// Wraps showReenterNumber with a listener that empties et_phoneNumber on OK, skipping the
		// clear when the field is null.
		showReenterNumber(mobilePhone, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (et_phoneNumber != null) {
					et_phoneNumber.setText("");
				}
			}
		});
	}

	/** 重新添加号码 */
	public void showReenterNumber(String mobilePhone, OnClickListener f) {
		// A null number or the literal text "null" becomes empty, so the message ends with a space
		// instead of the word null.
		if (mobilePhone == null || "null".equals(mobilePhone))
			mobilePhone = "";
		reenterNumberDialog = new AlertDialogBuilder(context)
				.setTitle(R.string.NotificationAlert)
				.setMessage(context
						.getString(R.string.register_reenternum)
						+ " " + mobilePhone)
				.setNeutralButton(R.string.OK, f).setCancelable(false).create();
		reenterNumberDialog.show();
	}

	public void showActivation(OnClickListener onclick) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.verify_activation);
		builder.setMessage(R.string.verify_p2p_sms);
		builder.setNeutralButton(R.string.OK, onclick);
		builder.setCancelable(false);
		// Consuming the back key here, together with setCancelable(false), leaves OK as the only
		// way to close the dialog.
		builder.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false;
			}
		});
		builder.create();
		builder.show();
	}

	
	public void showAcctLinked(OnClickListener onclick) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage(R.string.inappver_acct_linked);
		builder.setNeutralButton(R.string.OK, onclick);
		// Cancelable, so the user can close it without pressing OK, in which case onclick does not
		// run.
		builder.setCancelable(true);
		builder.create();
		builder.show();
	}
	
	public void showNumberExists(OnClickListener onclick) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage(R.string.login_number_exists_reg);
		builder.setNeutralButton(R.string.OK, onclick);
		// As in showAcctLinked, a cancel closes the dialog without running onclick.
		builder.setCancelable(true);
		builder.create();
		builder.show();
	}
	
	public void showNetworkError(OnClickListener onclick) {
		// The analytics event is logged on every call, including calls that replace a dialog
		// already showing.
		AnalyticsTracker.getInstance().logNetworkError();
		
		// Dismissed before rebuilding so repeated network errors do not stack dialogs.
		if ( networkErrorDialog != null ) {
			networkErrorDialog.dismiss();
			networkErrorDialog = null;
		}
		
		networkErrorDialog = new AlertDialogBuilder(context)
		.setMessage(R.string.network_error)
		.setNeutralButton(R.string.OK, onclick)
		.setCancelable(false)
		.create();
		networkErrorDialog.show();
	}
	
	public void showLogoutPassword( final OnClickListener onClickL) {
		// Same replace-before-show pattern as showNetworkError, so at most one of these shows at a
		// time.
		if ( logoutPasswordDialog != null ) {
			logoutPasswordDialog.dismiss();
			logoutPasswordDialog = null;
		}
		
		logoutPasswordDialog = new AlertDialogBuilder(context)
		.setMessage(R.string.logout_set_password)
		.setNeutralButton(R.string.OK, onClickL)
		.setCancelable(false)
		.create();
		logoutPasswordDialog.show();
	}
}
