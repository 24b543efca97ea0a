/*
 * Lets the user edit a friend's alias: it prefills the current alias, sends the new one to
 * FriendHelper on save, and waits for a local broadcast with the outcome. The broadcast's error
 * code becomes a handler message. processMessage then shows a success dialog and closes the
 * screen, shows a failure dialog, or shows a network error.
 */
package com.braranor.sollezo.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

public final class UpdateAliasActivity extends BaseTitleActivity {

	private EditText aliasInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.alias_update);
		setTitle(R.string.Alias);
		setRightButton(R.string.Save, true);
		setLeftButton(R.string.Back, true, true);

		aliasInput = (EditText) findViewById(R.id.alias_input);
		String aliasName = getIntent().getStringExtra("alias_name");
		if (!TextUtils.isEmpty(aliasName)) {
			aliasInput.setText(aliasName);
			// Puts the cursor after the prefilled alias so typing appends to it.
			aliasInput.setSelection(aliasName.length());
		}
		showIMEOnStart();
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIME(aliasInput);
				submitAlias();
			}
		});
	}

	private void submitAlias() {
		String alias = aliasInput.getEditableText().toString();
		// Rejects only whitespace-only input; an empty alias is still submitted.
		if (!TextUtils.isEmpty(alias) && TextUtils.isEmpty(alias.trim())) {
			showEmptyAliasAlert();
			return;
		}
		showLoadingDialog();
		// The friend id comes from cocoIdIndex with a -1 default; the result arrives later as
		// action_updatealias_end.
		FriendHelper.updateFriendAlias(getIntent().getLongExtra("cocoIdIndex", -1), alias);
	}

	private void showEmptyAliasAlert() {
		new CocoDialog.AlertDialogBuilder(this).setMessage(getResources().getString(R.string.alias_alert_empty_alias))
				.setPositiveButton(R.string.OK, null).setCancelable(true).create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideIME(aliasInput);
	}

	@Override
	protected void onCocoDestroy() {
		// Drops pending delayed runnables so hideLoadingDialog and finish do not run after
		// destruction.
		getHandler().removeCallbacksAndMessages(null);
		super.onCocoDestroy();
	}

	static final int REFRESH_SUCESS = 1;
	static final int REFRESH_FAIL = 2;
	static final int REFRESH_NETWORK = 3;

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		filter.addAction("action_updatealias_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals("action_updatealias_end")) {
			// Codes 65, 66 and 87 map to the three messages; any other code, including the 0
			// default, sends nothing and leaves the loading dialog open.
			int errCode = intent.getIntExtra("extra_errcode", 0);
			switch (errCode) {
			case 65:
				sendMessage(REFRESH_SUCESS);
				break;
			case 66:
				sendMessage(REFRESH_FAIL);
				break;
			case 87:
				sendMessage(REFRESH_NETWORK);
				break;
			}
		}
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case REFRESH_SUCESS:
			showSucessDialog(R.string.Updated);
			// After a 1500 delay the loading dialog is hidden and the screen closes; the failure
			// branch hides the dialog after the same delay but keeps the screen open for another
			// try.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
					finish();
				}
			}, 1500);
			break;

		case REFRESH_FAIL:
			showFailDialog(R.string.Failed);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
				}
			}, 1500);
			break;
		case REFRESH_NETWORK:
			showError(R.string.network_error);
			break;
		}
	}
}
