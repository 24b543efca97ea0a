/*
 * Edits the current user's display name, with emoji support. submitName stops with result 3 when
 * RpcClient is not connected and with result 4 when the trimmed name is empty. Otherwise it shows
 * progress and sends RenameRequest with the untrimmed text. The request saves the name and sends
 * result 1 on return code 0, and sends result 5 on any other code or on failure. handleMessage
 * turns these codes into toasts, and result 1 also closes the screen.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.sollezo.account.Rename;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiController;
import com.braranor.sollezo.ui.basic.emoji.EmojiInputHelper;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class EditNameActivity extends BaseActivity {

	EditText nameInput;
	private Button updateButton;
	EmojiController emojiController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.Name);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.btn_emoji_on, false);
		setContentLayout(R.layout.edit_name);

		CachedUser entity = UserManager.getCurrentUser();

		nameInput = (EditText) findViewById(R.id.profile_name);
		String name = entity.getName();
		if (name != null) {
			// The shown text goes through applyEmoji, but the cursor index is taken from the
			// stored name's length.
			nameInput.setText(EmojiManager.applyEmoji(name, nameInput));
			nameInput.setSelection(name.length());
		}

		nameInput.setOnEditorActionListener(new NameEditorActionListener(this));

		updateButton = (Button) findViewById(R.id.update_name);
		updateButton.setOnClickListener(new NameUpdateClickListener(this));

		// emojiController is released and set to null in onRelease.
		EmojiInputHelper.attach(nameInput);
		emojiController = new EmojiController(this, nameInput, null, true);
		getRightButton().setOnClickListener(new DoneClickListener(this));
	}

	final void submitName() {
		if (!RpcClient.isConnected()) {
			sendResult(3);
			return;
		}

		final String name = nameInput.getText().toString();

		// Only the emptiness check uses the trimmed copy, so " Bob " is sent with its spaces.
		String tmpName = name.trim();
		if (tmpName.length() < 1) {
			sendResult(4);
			return;
		}

		showProgress();
		Rename rename = new RenameRequest(this);
		rename.name = name;
		RpcClient.sendRequest((SimpleRPCRunnable) rename);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			hideProgress();
			hideKeyboard(nameInput);
			showToast(R.string.Updated);
			finish();
			break;
		// Codes 3 and 4 are sent before showProgress, so there is no progress indicator to hide.
		case 3:
			showToast(R.string.network_error);
			break;
		case 4:
			showToast(R.string.signupview_emptyname);
			break;
		case 5:
			hideProgress();
			showToast(R.string.network_error);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(nameInput);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (emojiController != null) {
			emojiController.release();
			emojiController = null;
		}
	}

	static class RenameRequest
			extends Rename
	{

		RenameRequest(EditNameActivity editNameActivity)
		{
			super();
			activity = editNameActivity;
		}

		@Override
		public void ajaxFail()
		{
			super.ajaxFail();
			activity.sendResult(5);
		}

		@Override
		public void ajaxOut()
		{
			super.ajaxOut();
			RpcClient.checkReturnCode(returnCode);
			if(returnCode != 0)
			{
				activity.sendResult(5);
			} else
			{
				CachedUser user = UserManager.getCurrentUser();
				// name is the inherited Rename field set in submitName, so the stored name matches
				// exactly what was sent.
				user.setName(name);
				user.save();
				activity.sendResult(1);
			}
		}

		final EditNameActivity activity;
	}
}
