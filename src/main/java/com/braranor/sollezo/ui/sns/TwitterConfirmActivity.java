/*
 * Lets the user share a stored voice message on Twitter. The screen loads the chat message whose
 * id comes in the intent and prefills the post text with its content. If no message is found, the
 * screen closes. TwitterConfirmClickListener handles the post. If Twitter is unbound on resume,
 * BindTwitterEnableActivity opens with code 1024, and the screen finishes if Twitter is still
 * unbound after it returns.
 */
package com.braranor.sollezo.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.MessageDao;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.social.plugin.BindTwitterEnableActivity;

public class TwitterConfirmActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Twitter);
		setNavigationButton(R.string.Back, true, true);
		setContentLayout(R.layout.twitter_confirm);

        // A missing extra gives -1; if no message is found for the id, the screen closes at once.
        int messageID = getIntent().getIntExtra("intent_msg_voice_id", -1);
		voiceMessage = MessageDao.getMessageById(messageID);
		if (voiceMessage == null) {
			finish();
		} else {
			postText = (EditText) findViewById(R.id.post_text);
			postText.setText(String.format(getString(R.string.listen_to_my_voice_msg), voiceMessage.getContent()));
			postText.setSelection(postText.getText().length());
			postButton = (Button) findViewById(R.id.post_btn);
			postButton.setOnClickListener(new TwitterConfirmClickListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(postText);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AccountManager.getInstance().isTwitterBound()) {
			Intent intent = new Intent();
			intent.setClass(this, BindTwitterEnableActivity.class);
			startActivityForResult(intent, 1024);
		}
	}

	/**
	 * TwitterConfirmPostCallback reads this message through the listener and attaches its content
	 * to the chat message it sends.
	 */
	ChatMessage voiceMessage;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Decided by the bound state alone, whatever resultCode the bind screen returned.
		if (requestCode == 1024) {
			if (!AccountManager.getInstance().isTwitterBound()) {
				finish();
			}
		}
	}

	/** 分享按钮 */
	private android.widget.Button postButton;
	EditText postText;
}
