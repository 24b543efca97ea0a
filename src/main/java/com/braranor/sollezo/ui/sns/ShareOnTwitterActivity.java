/*
 * Lets the user edit a Twitter share message and post it through TwitterPostClickListener. The
 * text is prefilled from the KEY_MESSAGE extra, or from a default text that has the user's
 * nickname formatted in. Each time the screen resumes without a bound Twitter account, it opens
 * BindTwitterEnableActivity with request code 1024. If the account is still unbound when that
 * screen returns, this screen finishes.
 */
package com.braranor.sollezo.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.ui.social.plugin.BindTwitterEnableActivity;

public class ShareOnTwitterActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share_on_twitter_title);
		setLeftButton(R.string.Back, true, true);

		inflateContent(R.layout.share_on_twitter);

		postText = (EditText) findViewById(R.id.post_text);

		String message = getIntent().getStringExtra("KEY_MESSAGE");
		if (TextUtils.isEmpty(message)) {
			postText.setText(String.format(getString(R.string.share_on_twitter_default), AccountManager.getInstance().getNickname()));
		} else {
			postText.setText(message);
		}
		// Puts the cursor at the end of the prefilled text.
		postText.setSelection(postText.getText().length());

		postButton = (Button) findViewById(R.id.post_btn);
		postButton.setOnClickListener(new TwitterPostClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard from the text field before the screen leaves the foreground.
		hideIME(postText);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AccountManager.getInstance().isTwitterBound()) {
			Intent intent = new Intent();
			intent.putExtra("intent_connect_friends", true);
			intent.setClass(this, BindTwitterEnableActivity.class);
			startActivityForResult(intent, 1024);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the bound state instead of resultCode, so cancelling the bind screen also closes
		// this one.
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
